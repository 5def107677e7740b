/*
 * Shows ConciergeOptOutItem rows in a RecyclerView: holders cache their image and text views on
 * creation, and binding fills them per position, loading the image with Glide or hiding the view.
 */
package com.cyrizo.concierge.guidedoptin.presentation.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cyrizo.concierge.R
import com.cyrizo.concierge.guidedoptin.presentation.model.ConciergeOptOutItem

/**
 * Reassigning optOutItems does not redraw the list on its own; RecyclerView needs a notify call
 * after the swap.
 */
class OptOutAdapter(var optOutItems: List<ConciergeOptOutItem>): RecyclerView.Adapter<OptOutAdapter.OptOutViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptOutViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cyrizo_guided_opt_out_item, parent, false)
        return OptOutViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptOutViewHolder, position: Int) {
        //Make sure the item has an image resource
        if (optOutItems[position].image != 0){
            // Made visible explicitly because a recycled holder may still be hidden from an
            // earlier item without an image.
            holder.image.visibility = View.VISIBLE
            Glide.with(holder.image.context).load(optOutItems[position].image).into(holder.image)
        }else{
            // otherwise hide the ImageView
            holder.image.visibility = View.GONE
        }
        holder.body.setText(optOutItems[position].body)
    }

    override fun getItemCount(): Int {
        return optOutItems.size
    }

    class OptOutViewHolder(view: View): RecyclerView.ViewHolder(view){
        var image: ImageView = view.findViewById(R.id.cyrizo_opt_out_item_image)
        var body: TextView = view.findViewById(R.id.cyrizo_opt_out_item_text)
    }
}
