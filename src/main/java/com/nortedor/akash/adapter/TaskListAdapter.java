/*
 * Binds each Task to a row of the list_group layout showing its one-based position, customer name
 * and address. The row is colored by status, and its phone icon dials the customer through
 * PhoneDialer. MainTaskActivity builds it over its task list and calls setTasks after refilling.
 * getItemCount and bindRow both read the current list, so any change to that list must be followed
 * by setTasks or another notify call.
 */
package com.nortedor.akash.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortedor.akash.R;
import com.nortedor.akash.models.Task;
import com.nortedor.akash.utilities.PhoneDialer;

import java.util.ArrayList;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    Context context;
    /**
     * May be the same instance the caller keeps and changes, which is why a notify call must
     * follow each change.
     */
    private ArrayList<Task> tasks;

    public TaskListAdapter(Context context, ArrayList<Task> tasks) {
        this.context = context;
        this.tasks = tasks;

    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        bindRow(holder, position);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * Position 0 shows "1". "Completed", "Under Process" and "Urgent" (exact, case-sensitive
     * matches) get a colored background with white text and icons. Any other status gets a white
     * background with gray text, a green phone icon and an early return. Both paths set every
     * color, icon and listener because rows are recycled; a skipped property would keep the
     * previous task's look.
     */
    public void bindRow(TaskViewHolder holder, int position) {
        final Task task = tasks.get(position);
        holder.taskCountText.setText("" + (position + 1));
        holder.addressText.setText(task.getCustomerAddress());
        holder.companyText.setText(task.getCustomerName());

        if (task.getTaskStatus().equals("Completed")) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
        } else if (task.getTaskStatus().equals("Under Process")) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.colorOrange));
        } else if (task.getTaskStatus().equals("Urgent")) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.colorRedTaskList));
        } else {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.taskCountText.setTextColor(context.getResources().getColor(R.color.colorGrayTaskListTextColor));
            holder.companyText.setTextColor(context.getResources().getColor(R.color.colorGrayTaskListTextColor));
            holder.addressText.setTextColor(context.getResources().getColor(R.color.colorGrayTaskListTextColor));
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.colorLightGray));
            holder.phoneIcon.setImageResource(R.drawable.phone_green_icon);
            holder.arrowIcon.setColorFilter(context.getResources().getColor(R.color.colorLightGray), PorterDuff.Mode.MULTIPLY);

            // The listener is set on every bind so that a recycled row dials its current task's
            // customer, not the one it showed before.
            holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneDialer dialer = new PhoneDialer();
                    dialer.dialNumber(task.getCustomerPhone(), context);
                }
            });

            return;
        }

        holder.taskCountText.setTextColor(context.getResources().getColor(R.color.colorWhite));
        holder.companyText.setTextColor(context.getResources().getColor(R.color.colorWhite));
        holder.addressText.setTextColor(context.getResources().getColor(R.color.colorWhite));
        holder.divider.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        holder.phoneIcon.setImageResource(R.drawable.phone_white_icon);

        holder.arrowIcon.setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
        holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialer dialer = new PhoneDialer();
                dialer.dialNumber(task.getCustomerPhone(), context);
            }
        });
    }

    /**
     * Replaces the reference and redraws every row, with no per-item change animations.
     */
    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    public TaskViewHolder inflateRow(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. viewType is ignored
        // since there is a single row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_group, parent, false);
        return new TaskViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated row. The private fields and constructor are still
     * reachable from the enclosing adapter because this class is nested inside it.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rowLayout;
        private TextView taskCountText;
        private TextView companyText;
        private TextView addressText;
        private ImageView phoneIcon;
        private ImageView arrowIcon;
        private View divider;

        private TaskViewHolder(View itemView) {
            super(itemView);

            rowLayout = itemView.findViewById(R.id.llTaskRow);
            taskCountText = itemView.findViewById(R.id.tvTaskCount);
            companyText = itemView.findViewById(R.id.tvCompanyName);
            addressText = itemView.findViewById(R.id.tvTaskAddress);
            phoneIcon = itemView.findViewById(R.id.ivPhone);
            arrowIcon = itemView.findViewById(R.id.ivArrow);
            divider = itemView.findViewById(R.id.viewLine);
        }
    }
}
