/*
 * Keeps an ordered list of cards for an AdapterView and leaves building each card's view to
 * subclasses through getCardView. Every read and write of the list is made under one private lock.
 * Each change is followed by notifyDataSetChanged so the attached view rebinds.
 */
package com.syvazo.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvazo.model.CardModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Adapter holding the cards of a card stack; subclasses build each card's view. */
public abstract class CardStackAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CardModel> mData = new ArrayList<>();
    private final Object mLock = new Object();

    public CardStackAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void add(CardModel item) {
        synchronized (mLock) {
            mData.add(item);
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends CardModel> items) {
        synchronized (mLock) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        synchronized (mLock) {
            return mData.size();
        }
    }

    @Override
    public CardModel getItem(int position) {
        synchronized (mLock) {
            return mData.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // CardModel does not override hashCode, so the id is the card object's identity hash. The
        // same instance keeps its id as it moves, while two cards with equal fields get different
        // ids.
        return getItem(position).hashCode();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Final, so every subclass goes through getItem and receives the card at this position.
        return getCardView(position, getItem(position), convertView, parent);
    }

    public abstract View getCardView(int position, CardModel model, View convertView, ViewGroup parent);
}
