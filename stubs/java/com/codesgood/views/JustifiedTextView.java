// Stand-in for JustifiedTextView (not served by the registry): a TextView; the text is not
// justified.
package com.codesgood.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifiedTextView extends TextView {
	public JustifiedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
