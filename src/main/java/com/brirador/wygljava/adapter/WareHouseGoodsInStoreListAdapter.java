/*
 * Binds an editable list of bill lines, each showing name, code, unit price, amount and balance,
 * and keeps a running total that it reports through OnNumcChanged. Each row has minus and plus
 * buttons and text fields for price and amount. Both routes rewrite the row's Balance as Amount
 * times Price in the shared list. Text edits refresh only their own row's balance label and report
 * the total at once. Button clicks call notifyDataSetChanged, so the rows are rebuilt and the
 * total is reported when the last row is bound. The type value controls the price buttons and
 * whether prices are masked.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.List;

public class WareHouseGoodsInStoreListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	// 数据展示
	private List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<WarehouseBillDataWithMaterialE>();
	/**
	 * Receives the sum of every row's Balance from notifyTotal, which calls it directly, so it
	 * must be non-null.
	 */
	private OnNumcChanged lisenter;

	/**
	 * A value of 1 hides and disables the price buttons. A value of 2 always shows real prices and
	 * balances whatever the authority setting. Other values show the buttons and mask prices when
	 * the authority control ID is "1".
	 */
	private int type;

	public interface OnNumcChanged {
		public void Changed(float f);
	}

	/**
	 * Scratch accumulator for notifyTotal, reset to 0 on each call.
	 */
	private float num = 0;

	public WareHouseGoodsInStoreListAdapter(Context context, List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs,
			OnNumcChanged lisenter, int type)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.type = type;
		// The caller's list reference is stored as is, so row removals and edits made here change
		// the caller's entries too.
		this.billDataWithMaterialEs = billDataWithMaterialEs;
		this.lisenter = lisenter;
	}

	@Override
	public int getCount() {
		return this.billDataWithMaterialEs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the entry; callers that need the data use
		// getBillDataWithMaterialEs.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so each watcher and
		// click listener goes onto a fresh view and never piles up on a reused one.
		ViewHolder holder = new ViewHolder();

		View view = inflater.inflate(R.layout.a_list_item_warehouse_instore_goods, null);

		holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
		holder.tv_left1 = (TextView) view.findViewById(R.id.tv_left1);
		holder.tv_mid_1 = (TextView) view.findViewById(R.id.tv_mid_1);
		holder.tv_right1 = (TextView) view.findViewById(R.id.tv_right1);
		holder.del1 = (TextView) view.findViewById(R.id.del1);
		holder.tv_price1 = (PreImeEditText) view.findViewById(R.id.tv_price1);
		holder.add1 = (TextView) view.findViewById(R.id.add1);
		if (type == 1) {
			holder.del1.setVisibility(View.INVISIBLE);
			holder.add1.setVisibility(View.INVISIBLE);
		} else {
			holder.del1.setVisibility(View.VISIBLE);
			holder.add1.setVisibility(View.VISIBLE);
		}
		holder.del2 = (TextView) view.findViewById(R.id.del2);
		holder.tv_price2 = (PreImeEditText) view.findViewById(R.id.tv_price2);
		holder.add2 = (TextView) view.findViewById(R.id.add2);

		view.setTag(holder);

		holder.tv_left1.setText(billDataWithMaterialEs.get(position).MaterialName);
		holder.tv_mid_1.setText(billDataWithMaterialEs.get(position).MaterialCode);

		// Balance and price are masked with *** when the authority control ID equals "1"; the type
		// 2 block just below overrides this.
		if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
			holder.tv_right1.setText("￥" + billDataWithMaterialEs.get(position).Balance);
		else
			holder.tv_right1.setText("￥***");

		if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
			holder.tv_price1.setText("" + billDataWithMaterialEs.get(position).Price);
		else
			holder.tv_price1.setText("***");

		if (type == 2) {
			holder.tv_right1.setText("￥" + billDataWithMaterialEs.get(position).Balance);
			holder.tv_price1.setText("" + billDataWithMaterialEs.get(position).Price);
		}

		holder.tv_price2.setText("" + billDataWithMaterialEs.get(position).Amount);
		// Each control carries its row index as a tag, so the shared handlers can find their
		// entry.
		holder.iv_status.setTag(position);

		holder.iv_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();

				// Removing an entry shifts later indexes down, so the data set is refreshed to
				// rebuild every row with new tags before the total is recomputed.
				billDataWithMaterialEs.remove(position);
				notifyDataSetChanged();
				notifyTotal();

			}
		});

		// The reported sum is recomputed over the whole list when the last row is bound.
		if (position == billDataWithMaterialEs.size() - 1) {
			notifyTotal();
		}

		final ViewHolder holder2 = holder;

		TextWatcher amountTextWather = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Blank text is ignored. Non-numeric text is ignored too.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					// The row index comes from the price field's tag, which holds the same
					// position as the amount field's tag.
					int position = (Integer) holder2.tv_price1.getTag();

					float value;
					try {
						value = Float.parseFloat(s.toString().trim());
					} catch (NumberFormatException e) {
						return;
					}
					billDataWithMaterialEs.get(position).Amount = value;
					// For example, entering 3 with Price 2.5 gives a Balance of 7.5.
					billDataWithMaterialEs.get(position).Balance = billDataWithMaterialEs.get(position).Amount
							* billDataWithMaterialEs.get(position).Price;

					// Only this row's label is refreshed here, and the listener is given the new
					// total.
					if (type == 2) {
						holder2.tv_right1.setText("￥" + billDataWithMaterialEs.get(position).Balance);
					} else {
						if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
							holder2.tv_right1.setText("￥" + billDataWithMaterialEs.get(position).Balance);
						else
							holder2.tv_right1.setText("￥***");
					}
					notifyTotal();

				}

			}
		};

		TextWatcher priceTextWather = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (!TextUtils.isEmpty(s.toString().trim())) {
					int position = (Integer) holder2.tv_price1.getTag();

					float value;
					try {
						value = Float.parseFloat(s.toString().trim());
					} catch (NumberFormatException e) {
						return;
					}
					billDataWithMaterialEs.get(position).Price = value;
					billDataWithMaterialEs.get(position).Balance = billDataWithMaterialEs.get(position).Amount
							* billDataWithMaterialEs.get(position).Price;

					if (type == 2) {
						holder2.tv_right1.setText("￥" + billDataWithMaterialEs.get(position).Balance);

					} else {
						if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
							holder2.tv_right1.setText("￥" + billDataWithMaterialEs.get(position).Balance);
						else
							holder2.tv_right1.setText("￥***");
					}
					notifyTotal();

				}

			}
		};

		holder.del1.setTag(position);
		holder.del1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 1) {
					addordelforPrice(v, -1);
				}
			}
		});

		holder.add1.setTag(position);
		holder.add1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 1) {
					addordelforPrice(v, 1);
				}
			}
		});

		// The watcher is attached after the setText calls above, so filling in the initial text
		// does not write back into the entry.
		holder.tv_price1.setTag(position);
		holder.tv_price1.addTextChangedListener(priceTextWather);

		holder.del2.setTag(position);
		holder.del2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addordelforAmount(v, -1);
			}
		});

		holder.add2.setTag(position);
		holder.add2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addordelforAmount(v, 1);
			}
		});

		holder.tv_price2.setTag(position);
		holder.tv_price2.addTextChangedListener(amountTextWather);

		return view;
	}

	/**
	 * Swaps in a new list reference and redraws. The total is reported again when the last row is
	 * bound, which does not happen if the new list is empty.
	 */
	public void update(List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs) {
		this.billDataWithMaterialEs = billDataWithMaterialEs;
		this.notifyDataSetChanged();
	}

	public List<WarehouseBillDataWithMaterialE> getBillDataWithMaterialEs() {
		return this.billDataWithMaterialEs;
	}

	private static class ViewHolder {
		public ImageView iv_status;

		public TextView tv_left1;

		public TextView tv_mid_1;

		public TextView tv_right1;

		public TextView del1;

		public PreImeEditText tv_price1;

		public TextView add1;

		public TextView del2;

		public PreImeEditText tv_price2;

		public TextView add2;
	}

	/**
	 * Steps Price by a and clamps it at 0. For example, Price 0.5 with a = -1 gives -0.5, so Price
	 * becomes 0. The rebuilt rows report the new total when the last one is bound.
	 */
	private void addordelforPrice(View v, int a) {
		int position = (Integer) v.getTag();
		if (billDataWithMaterialEs.get(position).Price + a >= 0) {
			billDataWithMaterialEs.get(position).Price += a;
		} else {
			billDataWithMaterialEs.get(position).Price = 0;
		}

		billDataWithMaterialEs.get(position).Balance = billDataWithMaterialEs.get(position).Amount
				* billDataWithMaterialEs.get(position).Price;

		notifyDataSetChanged();
	}

	/**
	 * Sums Balance over every row and reports it to the listener.
	 */
	private void notifyTotal() {
		num = 0;
		for (WarehouseBillDataWithMaterialE e : billDataWithMaterialEs) {
			num += e.Balance;
		}
		lisenter.Changed(num);
	}

	/**
	 * Same stepping and clamp as addordelforPrice, applied to Amount; the del2 and add2 buttons
	 * call it whatever the type is.
	 */
	private void addordelforAmount(View v, int a) {
		int position = (Integer) v.getTag();

		if (billDataWithMaterialEs.get(position).Amount + a >= 0) {
			billDataWithMaterialEs.get(position).Amount += a;
		} else {
			billDataWithMaterialEs.get(position).Amount = 0;
		}

		billDataWithMaterialEs.get(position).Balance = billDataWithMaterialEs.get(position).Amount
				* billDataWithMaterialEs.get(position).Price;
		notifyDataSetChanged();
	}

}
