/*
 * Binds a list of report models into RecyclerView rows built from row_view_report, using a holder
 * that finds the five TextViews once per row. updateData swaps in a new list and redraws every
 * row. Item count and binding always read whichever list was set last.
 */
package com.example.doctormanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.doctormanagement.R;
import com.example.doctormanagement.model.ViewReportModel;

import java.util.List;

/**
 * One row per visit report: the doctor or chemist, when, the remark and where.
 */
public class ViewReportAdapter extends RecyclerView.Adapter<ViewReportAdapter.ViewHolder> {

    private Context context;
    private List<ViewReportModel> list_reports;

    public ViewReportAdapter(Context context, List<ViewReportModel> list_reports) {
        this.context = context;
        this.list_reports = list_reports;
    }

    /**
     * Shows the given list from now on; the list itself is kept, not copied.
     */
    public void updateData(List<ViewReportModel> list_reports) {
        this.list_reports = list_reports;
        // notifyDataSetChanged rebinds every visible row because no per-item changes are computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_view_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewReportModel model = list_reports.get(position);
        holder.txt_doctor_chemist_name.setText(model.getDoctor_chemist_name());
        // Date and time share one TextView joined by two spaces, so a date d and a time t show as
        // "d  t".
        holder.txt_date_time.setText(model.getDate() + "  " + model.getTime());
        holder.txt_remark.setText(model.getRemark());
        holder.txt_location.setText(model.getLocation());
        holder.txt_city.setText(model.getCity_name());
    }

    @Override
    public int getItemCount() {
        return list_reports.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These are looked up once in the constructor, so binding does no findViewById calls.
         */
        TextView txt_doctor_chemist_name, txt_date_time, txt_remark, txt_location, txt_city;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_doctor_chemist_name = itemView.findViewById(R.id.txt_doctor_chemist_name);
            txt_date_time = itemView.findViewById(R.id.txt_date_time);
            txt_remark = itemView.findViewById(R.id.txt_remark);
            txt_location = itemView.findViewById(R.id.txt_location);
            txt_city = itemView.findViewById(R.id.txt_city);
        }
    }
}
