/*
 * Shows each BMatterNews entry's KindName as a text label in a RecyclerView. It highlights the
 * label at selectedPosition with an underline view and the main color. Tapping a label only
 * reports the item and its position to OnListListener. The highlight moves only when
 * setSelectedPosition is called, so the caller must call it from the listener for a tap to change
 * the selection.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.matter.BMatterNews;

import java.util.List;

/**
 * 类说明：RecyclerView，实现横向滑动
 */
public class MatterHListADapter extends RecyclerView.Adapter<MatterHListADapter.ViewHolder> {

    /**
     * Invoked on every tap without a null check, so the constructor must receive a non-null
     * listener.
     */
    private OnListListener onListListener;

	/**
	 * listener接口
	 *
	 */
	public interface OnListListener{
		public void onListAction( BMatterNews item ,int position);
	}

    private LayoutInflater inflater ;
    /**
     * -1 means no label is highlighted.
     */
    private int selectedPosition = -1;

    private List<BMatterNews> list;
    private Context context;

    public MatterHListADapter(Context context, List<BMatterNews> list, OnListListener onListListener){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.onListListener = onListListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MatterHListADapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row its layout params from
        // the RecyclerView and leaves attaching to the RecyclerView itself.
        View v = inflater.inflate(R.layout.a_matter_horlist_item_text, parent, false);

        ViewHolder vh = new ViewHolder(v);
        vh.text1 = (TextView)v.findViewById(R.id.text1);
        vh.v_lines = v.findViewById(R.id.v_lines);


        return vh;
    }

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// Both branches set the underline and the color, because a recycled holder keeps whatever
		// the previous binding set.
		if(selectedPosition==position){
			holder.v_lines.setVisibility(View.VISIBLE);
			holder.text1.setTextColor(context.getResources().getColor(R.color.MainColor));
		}else{
			holder.v_lines.setVisibility(View.GONE);
			holder.text1.setTextColor(context.getResources().getColor(R.color.common_text));
		}

		holder.text1.setText(list.get(position).KindName);

		// The click listener captures the position of this binding. This holds because update and
		// setSelectedPosition both rebind all rows.
		holder.text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onListListener.onListAction(list.get(position) , position);
			}
		});
	}



    @Override
    public int getItemCount() {
        return list.size();
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text1;
        public View v_lines;


        public ViewHolder(View v) {
            super(v);

        }
    }

	/**
	 * Replaces the list reference and rebinds every row, so the positions held by click listeners
	 * match the new list.
	 */
	public void update( List<BMatterNews> list) {

		this.list = list;
		notifyDataSetChanged();
		
	}

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so an item's id changes whenever the list is reordered.
		return position;
	}

}
