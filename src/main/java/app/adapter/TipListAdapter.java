/*
 * Shows a RecyclerView of tips, each with its name, summary and an icon that ImageLoader fetches
 * from a URL built from the tip id. Tapping a row opens TipContentActivity for that tip id with a
 * slide transition. The context passed in must be an Activity, because the click handler casts it
 * to one.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.activity.TipContentActivity;
import com.zaldalin.myandroid.wsmodel.response.TipList;

import java.util.ArrayList;

public class TipListAdapter extends RecyclerView.Adapter<TipListAdapter.TipViewHolder> {

	ArrayList<TipList> tips;
	ImageLoader imageLoader;
	Context context;

	public TipListAdapter(Context context, ArrayList<TipList> tips) {
		this.context = context;
		this.tips = tips;
		// A single loader serves every row, with default_icon as the fallback image.
		imageLoader = new ImageLoader(context, R.drawable.default_icon, 10);
	}

	@Override
	public TipViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tip_list_row_item, viewGroup, false);
		return new TipViewHolder(view);
	}

	@Override
	public void onBindViewHolder(TipViewHolder tipViewHolder, int position) {

		TipList tipList = tips.get(position);
		String heading = tipList.getTipName();
		String body = tipList.getTipSummary();
		tipViewHolder.headingText.setText(heading);
		tipViewHolder.bodyText.setText(body);

		final String tipId = tipList.getTipId();
		// The icon address depends only on the tip id, so each tip's image must exist at that path
		// under its id.
		String url = "https://cdn.example/TipContent/resources/images/logo/" + tipId + "_xxhdpi.png";
		imageLoader.load(url, tipViewHolder.tipImage);

		// Set again on each bind so that a recycled row opens the tip it now shows, since tipId is
		// captured fresh each time.
		tipViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TipContentActivity.class);
				// The tip id is passed under the TIP_ID key.
				intent.putExtra("TIP_ID", tipId);
				// The transition override comes right after startActivity so that it applies to
				// this launch, and the cast throws if the context is not an Activity.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	@Override
	public int getItemCount() {
		return tips.size();
	}

	class TipViewHolder extends RecyclerView.ViewHolder {
		final TextView headingText, bodyText;
		final ImageView tipImage;
		final View itemView;

		TipViewHolder(View v) {
			super(v);
			this.itemView = v;
			headingText = (TextView) v.findViewById(R.id.tipHeading);
			bodyText = (TextView) v.findViewById(R.id.body);
			tipImage = (ImageView) v.findViewById(R.id.imageTipIcon);
		}
	}
}
