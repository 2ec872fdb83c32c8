package com.evvelia.setup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvelia.R;

import java.util.ArrayList;

/**
 * ScoreBoardListAdapter class to convert the scores in the score array to view
 */
class RushHourScoreBoardListAdapter extends BaseAdapter {

	/**
	 * Holds only the value in column 1 of each score row, in cursor order.
	 */
	Context mContext;
	private ArrayList<Long> mScoreArray;

	Typeface typeface;

	/**
	 * constructor of the class which takes parameter as
	 * context and score cursor
	 * @param context
	 * @param cursor
	 */
	public RushHourScoreBoardListAdapter(final Context context, final Cursor cursor) {
		mContext = context;
		mScoreArray = new ArrayList<Long>();
		// Reads every row and then closes the cursor, so callers must not use it afterwards. An
		// empty cursor gives an empty list.
		while (cursor.moveToNext()) {
			mScoreArray.add(cursor.getLong(1));
		}
		cursor.close();
		typeface = Typeface.createFromAsset(context.getAssets(),
				"font/lucidacalligraphyitalic.ttf");
	}

	@Override
	public int getCount() {
		return mScoreArray.size();
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	/**
	 * method to return the score result view
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		View v = convertView;

		// Inflates only when no recycled row is passed in.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.scorelist, null);
		}

		// get score info
		long score = mScoreArray.get(position);

		// set score info
		TextView serialNo = (TextView) v.findViewById(R.id.scoreboardserialno);
		TextView scoreTextView = (TextView) v.findViewById(R.id.scoreboardscore);
		// Serial numbers are one-based: position 0 shows "1.".
		serialNo.setText((position + 1) + ".");
		scoreTextView.setText(Long.toString(score));

		// set font
		serialNo.setTypeface(typeface);
		scoreTextView.setTypeface(typeface);

		return v;
	}
}
