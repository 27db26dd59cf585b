/*
 * Reports a tapped row's position from the pay adapters to their owner.
 */
package com.pay.adapter;

public interface MyAdapterCallback {
	void onItemClick(int position);
}
