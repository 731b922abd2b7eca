package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Small stand-in for the swipe-row library's BaseSwipeAdapter, which no registry serves. getView
 * builds a row once with generateView and fills it with fillValues each time; a reused row starts
 * closed. In Mode.Single, opening a row closes the other rows.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mode = Attributes.Mode.Single;
    private final List<SwipeLayout> rows = new ArrayList<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
            SwipeLayout row = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
            rows.add(row);
            row.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    if (mode == Attributes.Mode.Single) {
                        for (SwipeLayout other : rows) {
                            if (other != layout) {
                                other.close();
                            }
                        }
                    }
                }
            });
        } else {
            ((SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position))).close();
        }
        fillValues(position, convertView);
        return convertView;
    }
}
