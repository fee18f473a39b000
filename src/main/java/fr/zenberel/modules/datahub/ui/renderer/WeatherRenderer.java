/*
 * Renders a weather summary card from the first forecast day: the icon of that day's DAY period
 * and its rounded max/min temperatures. A click opens a full weather fragment holding the same
 * forecast list, and every bind reapplies the card's background tint. The layout id doubles as the
 * view type and as the key that fillViewHolders maps to WeatherViewHolder.
 */
package fr.zenberel.modules.datahub.ui.renderer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.datahub.R;
import fr.zenberel.modules.datahub.core.model.Configuration;
import fr.zenberel.modules.datahub.ui.ViewHolderFactory;
import fr.zenberel.modules.datahub.ui.holder.WeatherViewHolder;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;
import fr.zenberel.modules.weather.ui.FullWeatherFragment;
import fr.zenberel.modules.weather.ui.FullWeatherFragment_;

import java.util.List;

public class WeatherRenderer extends BaseRenderer<Configuration.Weather, WeatherViewHolder> implements TypeRendererInterface<Configuration.Weather, WeatherViewHolder> {

    public WeatherRenderer(ViewHolderFactory viewHolderFactory) {
        super(viewHolderFactory);
    }

    @Override
    public void onBindViewHolder(WeatherViewHolder holder, Configuration.Weather weather, Configuration configuration) {
        List<Day> days = weather.getForecasts();
        // With no forecast days, the icon and text are cleared.
        if (CollectionUtils.hasItems(days)) {
            Day day = days.get(0);
            Period dayPeriod = day.getPeriod(PeriodType.DAY);
            // When the day has no DAY period, resource 0 is set, which leaves the image empty
            // rather than showing the previous bind's icon.
            holder.image.setImageResource(dayPeriod != null ? dayPeriod.getIcon(holder.image.getContext()) : 0);
            // Each bound is rounded on its own. For example, a max of 21.6 and a min of 12.4 give
            // "22°/12°".
            holder.text.setText(Math.round(day.getMaxTemperature()) + "°/" + Math.round(day.getMinTemperature()) + "°");
        } else {
            holder.image.setImageResource(0);
            holder.text.setText(null);
        }

        // Only an AbstractActivity context can open the fragment, so from any other context the
        // click does nothing. The title comes from the item's name, while the Weather data object
        // is named after the app.
        holder.itemView.setOnClickListener(view -> {
            Context context = holder.itemView.getContext();
            if (context instanceof AbstractActivity) {
                FullWeatherFragment weatherFragment = FullWeatherFragment_
                        .builder()
                        .overrideTitle(weather.getName())
                        .build();
                weatherFragment.setData(new Weather(Config.getInstance().getAppName(), weather.getForecasts()));
                ((AbstractActivity) context).openFragment(weatherFragment);
            }
        });

        // The tint is set on every bind, so the color holds even if the recycled view was tinted
        // elsewhere.
        ViewCompat.setBackgroundTintList(holder.itemView, ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), R.color.lp_datahub_weather_background)));
    }

    @Override
    public int getViewType(Configuration.Weather weather) {
        return R.layout.lp_datahub_item_weather;
    }

    @Override
    public void fillViewHolders(SparseArray<Class<? extends BaseClickableViewHolder>> viewHolders) {
        viewHolders.put(R.layout.lp_datahub_item_weather, WeatherViewHolder.class);
    }

    @Override
    public Class getType() {
        return Configuration.Weather.class;
    }
}
