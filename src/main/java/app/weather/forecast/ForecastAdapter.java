/*
 * RecyclerView adapter for rows of daily forecast details. onCreateViewHolder inflates one row
 * layout for each holder. Each ForecastViewHolder looks up its date, temperature, weather text and
 * icon views once. bind then fills those views from a DTOForty.DTODetailItem. Missing texts fall
 * back to empty strings, and the icon is chosen from the item's weather code.
 */
package app.weather.forecast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanberia.library_weather.R;
import com.lanberia.library_weather.weather.forty.dto.DTOForty;

import app.utils.ProcessUtils;
import base.adapter.ListAdapter;
import base.adapter.RecyclerAdapter;

public class ForecastAdapter extends ListAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_forty_detail, parent, false);
        return new ForecastViewHolder(view);
    }

    public static class ForecastViewHolder extends RecyclerAdapter {

        public TextView dateView;
        public TextView tempView;
        public TextView weatherView;
        public ImageView iconView;

        public ForecastViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            tempView = itemView.findViewById(R.id.tv_temp);
            weatherView = itemView.findViewById(R.id.tv_weather);
            iconView = itemView.findViewById(R.id.img_icon);
        }

        @Override
        public void bind(Object item, int position) {
            // Every item must be a DTODetailItem; any other type fails at this cast.
            DTOForty.DTODetailItem detailItem = (DTOForty.DTODetailItem) item;
            setTextOrDefault(dateView, detailItem.getDate(), "");
            setTextOrDefault(tempView, detailItem.getTemp(), "");
            setTextOrDefault(weatherView, detailItem.getWeatherText(), "");
            // ProcessUtils maps the weather code to a drawable resource id, so the icon comes from
            // a local resource rather than a URL.
            iconView.setImageResource(ProcessUtils.getWeatherIconRes(detailItem.getWeatherCode()));
        }

    }

}
