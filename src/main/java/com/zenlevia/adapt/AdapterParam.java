package com.zenlevia.adapt;

import android.content.Context;

import com.adapter.AdapterXmlParam;
import com.tech.struct.StructXmlParam;

import java.util.List;

/**
 * The decoder-info screen's name for AdapterXmlParam: the same StructXmlParam rows.
 */
public class AdapterParam extends AdapterXmlParam {

    public AdapterParam(Context context, List<StructXmlParam> listXmlParam) {
        super(context, listXmlParam);
    }
}
