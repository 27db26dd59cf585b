/*
 * Command response holding a list of CardInfo entries and a count; both are exposed read-only,
 * with no setters.
 */
package com.pay.struct;

import com.core.struct.StructCmdRes;
import com.pay.bean.CardInfo;

import java.util.List;

public class StructCardInfoRes extends StructCmdRes
{
	List <CardInfo>L;
	int Count;
	
	public int getCount() {
		return Count;
	}

	public List<CardInfo> getL() {
		return L;
	}
	
}
