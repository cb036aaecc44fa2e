/*
 * Shows contacts' call summaries as square tiles that flip between a front (image or short name,
 * name, number, and an icon for the first call entry's type) and a back (total and per-type call
 * counts). Tile size is computed at construction from the available screen size and applied to
 * each newly inflated row. The caller picks which tile shows its back by setting the flip indices
 * and the active flag and then refreshing; getView rebinds each visible tile, and setTileView
 * decides per position whether to jump to a face or animate the previous tile. ImageLoader loads
 * contact images keyed by phone number, and cleanImageCache releases its cache.
 */
package com.zaldalin.myandroid.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.anim.AnimationFactory;
import com.zaldalin.myandroid.application.MyAndroidApplication;
import com.zaldalin.myandroid.manager.DeviceManager;
import com.zaldalin.myandroid.model.CallContactDetailsData;
import com.zaldalin.myandroid.model.CallDetailsInfo;
import com.zaldalin.myandroid.model.DeviceScreenSize;
import com.zaldalin.myandroid.util.AppUtil;
import com.zaldalin.myandroid.util.ImageLoader;

import java.util.ArrayList;

public class KnownCallsDetailsAdapter extends BaseAdapter {

	/**
	 * Tile data; null means no rows.
	 */
	private ArrayList<CallContactDetailsData> calls 	= null;
	private LayoutInflater inflater          			= null;
	/**
	 * Side length in pixels of every tile, set by calculateHeightOfCells; it stays 0 if that
	 * computation throws before assigning.
	 */
	private int height									= 0;
	/**
	 * -1 means no tile is selected, in which case isCurrentFlipActive decides the face of every
	 * tile.
	 */
	private int currentFlipIndex 						= -1;
	/**
	 * The tile selected before currentFlipIndex; if it is still on its back, setTileView animates
	 * it over.
	 */
	private int previousFlipIndex 						= -1;
	/**
	 * Whether the selected tile should show its back (child 1) rather than its front (child 0).
	 */
	private boolean isCurrentFlipActive 				= false;
	private ImageLoader imageLoader                     = null;
	
	public KnownCallsDetailsAdapter() {
		Context context         = MyAndroidApplication.getAppContext();
		this.inflater           = LayoutInflater.from(context);
		Resources resources     = context.getResources();
		// Default image handed to ImageLoader along with the context.
		Drawable defaultImage   = resources.getDrawable(R.drawable.profile_pic);
		imageLoader             = new ImageLoader(context, defaultImage);
		calculateHeightOfCells();
	}

	/**
	 * Any exception is swallowed, and height keeps its previous value, which is 0 on first use.
	 */
	public void calculateHeightOfCells() {
		try {
			Context context = MyAndroidApplication.getAppContext();
			Resources resources                    = context.getResources();
			// Cell spacing value
			int callDetailsGridCellSpacing = (int) resources.getDimension(R.dimen.call_details_grid_cell_spacing);
			int callDetailsListMargin = (int) resources.getDimension(R.dimen.call_details_list_view_margin);

			// Available screen size
			DeviceScreenSize deviceScreenSize = DeviceManager.getDeviceAvailableScreenSize();
			int screenHeightInPixels          = deviceScreenSize.getScreenHeightInPixels();
			int screenWidthInPixels           = deviceScreenSize.getScreenWidthInPixels();

			// Example: a cell spacing of 10 px and a list margin of 8 px give 10*2 + 8*4 = 52 px
			// in total.
			int totalSpacing = (callDetailsGridCellSpacing * 2) + (callDetailsListMargin * 4); 
			// Portrait or square example: width 720 and height 1280 give (720 - 52) / 3 = 222 px.
			// Landscape example: width 1280 gives 1280*55/100 = 704, then (704 - 52) / 3 = 217 px.
			// Integer division drops the remainder.
			if ( screenWidthInPixels <= screenHeightInPixels ) {
				// Cell height matches cell width:
				// take the screen width, remove the spacing and divide by the three cells per row
				this.height = (screenWidthInPixels - totalSpacing) / 3;
			} else {
				// Landscape: cells are sized from 55% of the screen width
				this.height = (((screenWidthInPixels * 55)/100) - (totalSpacing)) / 3;
			}
		} catch (Exception ex) {
			//do nothing
		}
	}

	public int getCurrentFlipIndex() {
		return currentFlipIndex;
	}

	public void setCurrentFlipIndex(int currentFlipIndex) {
		this.currentFlipIndex = currentFlipIndex;
	}

	public int getPreviousFlipIndex() {
		return previousFlipIndex;
	}

	public void setPreviousFlipIndex(int previousFlipIndex) {
		this.previousFlipIndex = previousFlipIndex;
	}

	public boolean isCurrentFlipActive() {
		return isCurrentFlipActive;
	}

	public void setCurrentFlipActive(boolean isCurrentFlipActive) {
		this.isCurrentFlipActive = isCurrentFlipActive;
	}

	public void setCallsInList(ArrayList<CallContactDetailsData> calls) {
		this.calls = calls;
	}

	public ArrayList<CallContactDetailsData> getCallsInList() {
		return calls;
	}

	@Override
	public int getCount() {
		// A null list shows no tiles.
		return (calls != null) ? calls.size() : 0;
	}

	@Override
	public CallContactDetailsData getItem(int position) {
		CallContactDetailsData knownContactCall = null;

		if ( calls != null ) {
			knownContactCall = calls.get(position);
		}
		
		return knownContactCall;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView             = convertView;
		ViewHolder viewHolder    = null;

		if ( rowView == null ) {
			rowView = inflater.inflate(R.layout.call_details_known_detail_summary_item, null);
			// The square height-by-height size is applied only at inflation, so a recycled row
			// keeps the size it was created with.
			rowView.setLayoutParams(new AbsListView.LayoutParams(height, height));			
			viewHolder = getViewHolderInstance(rowView);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		// Both faces and the flip state are rebound every time, since a recycled row still shows
		// another contact's data and face.
		CallContactDetailsData knownContactCall = getItem(position);
		if ( knownContactCall != null ) {
			prepareContactDetailView(viewHolder, knownContactCall, position);
	
			prepareCallsHistoryView(viewHolder, knownContactCall, position);
	
			//view flipping
			setTileView(viewHolder, position);
		}
		
		return rowView;
	}
	
	private void prepareContactDetailView(ViewHolder viewHolder, CallContactDetailsData knownContactCall, int position) {
		//fetch name
		String contactName = knownContactCall.getName();
		// Defaulting to "" keeps setText and the short-name logic off null values.
		if ( contactName == null ) {
			contactName = "";
		}

		//fetch number
		String contactNumber = knownContactCall.getNumber();
		if ( contactNumber == null ) {
			contactNumber = "";
		}

		//set number to textView
		viewHolder.contactNumber.setText(contactNumber);

		//set name to textView
		viewHolder.contactName.setText(contactName);

		//Get the short name of contact 
		//E.g. if contact name is : Test Contact, short name will be : "Test"
		String contactShortName = null;
		if ( contactName != null ) {
			if ( contactName.contains(" ") ) {
				// The short name is the text before the first space. A name with no space is used
				// whole, and a name starting with a space gives "".
				contactShortName = contactName.substring(0, contactName.indexOf(" "));
			} else {
				contactShortName = contactName;
			}
		}

		//call method to load and display the image 
		//by passing phone number, imageView and short name of the contact
		imageLoader.displayImage(contactNumber, viewHolder.contactImage, contactShortName, viewHolder.textViewShortName);
	}

	private void prepareCallsHistoryView(ViewHolder viewHolder, CallContactDetailsData knownContactCall, int position) {
	
		int missedIncomingCall = 0;
		int incomingCall       = 0;
		int outgoingCall       = 0;

		String contactName = knownContactCall.getName();
		String contactNumber = knownContactCall.getNumber();
		// Null name and number are shown as empty text on the back face too.
		if ( contactName == null ) {
			contactName = "";
		}

		if ( contactNumber == null ) {
			contactNumber = "";
		}

		//set number to textView
		viewHolder.contactNumberFlip.setText(contactNumber);

		//set name to textView
		viewHolder.contactNameFlip.setText(contactName);

		ArrayList<CallDetailsInfo> callsMultipleDatas = knownContactCall.getCallsMultipleDatas();
		CallDetailsInfo callDetailsInfo               = null;
		// The list from getCallsMultipleDatas must not be null; null entries inside it are skipped
		// by the count.
		int sizeKnownContactCalls                     = callsMultipleDatas.size();
		int totalCalls                                = 0;
		// Every type other than incoming and outgoing, missed and any other value alike, is
		// counted as missed. Example: INCOMING, OUTGOING, MISSED, MISSED gives 1 incoming, 1
		// outgoing, 2 missed, total 4.
		for(int i = 0; i < sizeKnownContactCalls; i++) {
			callDetailsInfo = callsMultipleDatas.get(i);
			if ( callDetailsInfo != null ) {
				int callType = callDetailsInfo.getCallType();
				if (callType == CallLog.Calls.INCOMING_TYPE) {
					incomingCall++;
				} else if (callType == CallLog.Calls.OUTGOING_TYPE) {
					outgoingCall++;
				} else {
					missedIncomingCall++;
				}
			}
		}

		totalCalls = missedIncomingCall + outgoingCall + incomingCall;
		
		//Prepare and set total number of calls for particular number
		viewHolder.totalCalls.setText(AppUtil.numberFormatting(totalCalls));

		int typeOfCall = 0;

		// The list must hold at least one entry, since get(0) throws on an empty list. A null
		// first entry leaves typeOfCall at 0, which falls to the default missed icon.
		callDetailsInfo = callsMultipleDatas.get(0);
		if ( callDetailsInfo != null ) {
			typeOfCall = callDetailsInfo.getCallType();
		} 


		TextView textViewMissedCallCount    = viewHolder.textViewMissedCallCount;
		TextView textViewIncomingCallCount  = viewHolder.textViewIncomingCallCount;
		TextView textViewOutgoingCallCount  = viewHolder.textViewOutgoingCallCount;

		prepareCallCountSection(missedIncomingCall, textViewMissedCallCount, R.drawable.missed_call, R.drawable.missed_call_grey);
		prepareCallCountSection(incomingCall, textViewIncomingCallCount, R.drawable.received_call, R.drawable.received_call_grey);
		prepareCallCountSection(outgoingCall, textViewOutgoingCallCount, R.drawable.dialled_call, R.drawable.dialled_call_grey);


		//Set image depending on call type
		switch (typeOfCall) {
			// The front icon reflects the first entry's type only; unknown types show the missed
			// icon.
			case CallLog.Calls.MISSED_TYPE :
				viewHolder.numberType.setImageResource(R.drawable.missed_call);
				break;
			case CallLog.Calls.INCOMING_TYPE:
				viewHolder.numberType.setImageResource(R.drawable.received_call);
				break;
			case CallLog.Calls.OUTGOING_TYPE :
				viewHolder.numberType.setImageResource(R.drawable.dialled_call);
				break;
			default:
				viewHolder.numberType.setImageResource(R.drawable.missed_call);
				break;
		}
	}
	
	private void prepareCallCountSection(int callCount, TextView textViewCallCount, int resourceDrawableCallType, int resourceDrawableCallTypeNoCalls) {
		// A zero count shows no text and the grey variant as the right-hand drawable; otherwise
		// the formatted count gets a trailing space that separates it from the coloured icon.
		if ( callCount == 0 ) {
			textViewCallCount.setText("");
			textViewCallCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceDrawableCallTypeNoCalls, 0);
		} else {
			textViewCallCount.setText(AppUtil.numberFormatting(callCount) + " ");
			textViewCallCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceDrawableCallType, 0);
		}
	}
	
	/**
	 * Three cases. The selected tile, or every tile when none is selected, jumps to the face given
	 * by isCurrentFlipActive. The previously selected tile, if still on its back, plays the
	 * animated flip. All others are forced to the front.
	 */
	private void setTileView(ViewHolder viewHolder, int position) {
		//view flipping
		int currentFlipIndex = getCurrentFlipIndex();
		if ( ( currentFlipIndex == -1 ) || (position == currentFlipIndex) ) {
			
			if ( isCurrentFlipActive() ) {
				// Animations are cleared before switching so a rebind jumps straight to the face
				// instead of replaying a flip.
				if(viewHolder.viewFlipper.getDisplayedChild() == 0) {
					//do not set animation
					viewHolder.viewFlipper.setInAnimation(null);
					viewHolder.viewFlipper.setOutAnimation(null);
					viewHolder.viewFlipper.setDisplayedChild(1);
				}
			} else {
				if(viewHolder.viewFlipper.getDisplayedChild() == 1) {
					//do not set animation
					viewHolder.viewFlipper.setInAnimation(null);
					viewHolder.viewFlipper.setOutAnimation(null);
					viewHolder.viewFlipper.setDisplayedChild(0);
				}
			}
		} else {
			int previousFlipIndex = getPreviousFlipIndex();
			// The -1 check keeps an unset previous index from matching any position.
			if ( (previousFlipIndex != -1) && (previousFlipIndex == position) ) {
				// AnimationFactory.flipTransition performs the animated change of the displayed
				// child.
				if(viewHolder.viewFlipper.getDisplayedChild() == 1) {
					//set flip from left to right animation
					AnimationFactory.flipTransition(viewHolder.viewFlipper, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}
			} else {
				// Forcing the front also resets recycled rows that were left showing their back at
				// another position.
				if(viewHolder.viewFlipper.getDisplayedChild() == 1) {
					//do not set animation
					viewHolder.viewFlipper.setInAnimation(null);
					viewHolder.viewFlipper.setOutAnimation(null);
					viewHolder.viewFlipper.setDisplayedChild(0);
				}
			}
		}
	}

	/**
	 * Each child view is looked up once per inflated row, so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	private ViewHolder getViewHolderInstance(View rowView) {
		ViewHolder viewHolder       = new ViewHolder();
		viewHolder.viewFlipper      = (ViewFlipper)rowView.findViewById(R.id.view_flipper);

		//Front of view is set
		viewHolder.contactImage     = (ImageView) rowView.findViewById(R.id.contact_image);
		viewHolder.textViewShortName     = (TextView) rowView.findViewById(R.id.textViewContactShortName);
		viewHolder.contactName      = (TextView)  rowView.findViewById(R.id.contact_name_known);
		viewHolder.contactNumber    = (TextView) rowView.findViewById(R.id.contact_number_known);
		viewHolder.numberType		= (ImageView)  rowView.findViewById(R.id.call_type_known);

		//Back of view is set
		viewHolder.totalCalls       = (TextView)rowView.findViewById(R.id.total_call_count);
		viewHolder.textViewMissedCallCount          = (TextView)rowView.findViewById(R.id.textViewMissedCallCount);
		viewHolder.textViewIncomingCallCount        = (TextView)rowView.findViewById(R.id.textViewIncomingCallCount);
		viewHolder.textViewOutgoingCallCount        = (TextView)rowView.findViewById(R.id.textViewOutgoingCallCount);

		viewHolder.contactNameFlip  = (TextView)rowView.findViewById(R.id.contact_name_known_flip);
		viewHolder.contactNumberFlip= (TextView)rowView.findViewById(R.id.contact_number_known_flip);
		return viewHolder;
	}
	
	/**
	 * ImageLoader is created in the constructor, so the null check only guards against unexpected
	 * state.
	 */
	public void cleanImageCache() {
		if ( imageLoader != null ) {
			imageLoader.cleanImageCache();
		}
	}

	/**
	 * Filled by getViewHolderInstance and kept as the row view's tag; the first group of fields
	 * belongs to the front face, the rest to the back.
	 */
	static class ViewHolder {
		public ViewFlipper viewFlipper;
		public ImageView contactImage;
		public TextView textViewShortName;
		public TextView contactName;
		public TextView contactNumber;
		public ImageView numberType;

		public TextView totalCalls;
		public TextView textViewMissedCallCount;
		public TextView textViewIncomingCallCount;
		public TextView textViewOutgoingCallCount;

		public TextView contactNumberFlip;
		public TextView contactNameFlip;
	}
}
