/*
 * Binds each CardModel to a card view for the stack. It inflates std_card_inner only when no view
 * is offered for reuse, fills the image, title and description from the model, and returns that
 * same view.
 */
package com.syvazo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvazo.R;
import com.syvazo.model.CardModel;

public final class SimpleCardStackAdapter extends CardStackAdapter {

	public SimpleCardStackAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getCardView(int position, CardModel model, View convertView, ViewGroup parent) {

		// A recycled view already holds the inner layout, so only its three children need new
		// values.
		if (convertView == null) {
			final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(R.layout.std_card_inner, parent, false);
		}

		((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(model.getCardImageDrawable());
		((TextView) convertView.findViewById(R.id.title)).setText(model.getTitle());
		((TextView) convertView.findViewById(R.id.description)).setText(model.getDescription());
				
		return convertView;
	}
}
