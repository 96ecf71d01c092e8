/*
 * Shows a chat-style list of ELVIACOLEMAN_ConversationModel entries in a RecyclerView, each row
 * inflated from one layout that holds both a sender and a receiver bubble. Callers append entries
 * with addConversation, which refreshes the whole list. onBindViewHolder then picks the visible
 * bubble from the entry's whichSide value, so both bubbles carry the same text and only their
 * visibility tells them apart.
 */
package hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hrs.elviacoleman.easyaitranslatortextvoicesnaptranslator.R;

import java.util.ArrayList;

public class ELVIACOLEMAN_ConversationAdapter extends RecyclerView.Adapter<ELVIACOLEMAN_ConversationAdapter.MyViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until addConversation runs; the code shown only ever
     * appends to it.
     */
    private ArrayList<ELVIACOLEMAN_ConversationModel> myList = new ArrayList<>();

    @NonNull
    @Override
    public ELVIACOLEMAN_ConversationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.elviacoleman_conversation_adapter_layout, parent, false);
        return new ELVIACOLEMAN_ConversationAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ELVIACOLEMAN_ConversationAdapter.MyViewHolder holder, int position) {
        // Set text to TextViews
        holder.text1.setText(myList.get(position).getText());
        holder.text2.setText(myList.get(position).getText());

        // Determine which side to show text on
        if (myList.get(position).getWhichSide() == 0) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.receiver.setVisibility(View.VISIBLE);
            holder.text1.setVisibility(View.GONE);
            holder.sender.setVisibility(View.GONE);
        } else {
            holder.text1.setVisibility(View.VISIBLE);
            holder.sender.setVisibility(View.VISIBLE);
            holder.text2.setVisibility(View.GONE);
            holder.receiver.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    // Method to add a conversation model and notify data set changed
    public void addConversation(ELVIACOLEMAN_ConversationModel model) {
        myList.add(model);
        // Signals a full data change rather than a single insertion, so every visible row is
        // rebound after each add.
        notifyDataSetChanged();
    }

    // ViewHolder class to hold views
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1, text2;
        ConstraintLayout mainlay;
        LinearLayout sender, receiver;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Initialize views
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            mainlay = itemView.findViewById(R.id.mainlay);
            sender = itemView.findViewById(R.id.sender);
            receiver = itemView.findViewById(R.id.receiver);
        }
    }
}
