package com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one item_new_device row in AdapterSelectDev: name, type icon, id and the "added" mark.
 */
class ViewInfo {
    TextView tvName;
    ImageView IvIcon;
    TextView tvId;
    View tvAdd;
}
