/*
 * Shows a weather title and one text row per forecast day in a LinearLayout. Data can arrive
 * before or after the views exist: setData stores it and redraws only once the views are injected,
 * while the @AfterViews show() draws whatever was stored. Each redraw clears the old rows first,
 * so calling show() again replaces the rows and never adds to them.
 */
package fr.zenberel.modules.weather.ui;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.datahub.R;
import fr.zenberel.modules.weather.core.model.Day;
import fr.zenberel.modules.weather.core.model.Period;
import fr.zenberel.modules.weather.core.model.PeriodType;
import fr.zenberel.modules.weather.core.model.Weather;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/** The title, then a row per forecast day: icon, date, max/min temperatures. */
@EFragment(R.layout.lp_weather_full_fragment)
public class FullWeatherFragment extends AbstractModuleFragment {
  @FragmentArg
  String overrideTitle;
  @ViewById(R.id.title)
  TextView title;
  @ViewById(R.id.days)
  LinearLayout days;

  private Weather weather;

  public void setData(Weather weather) {
    this.weather = weather;
    if (days != null) show();
  }

  @AfterViews
  void show() {
    // An override with length always wins; with no weather at all, the override is shown even when
    // it is empty or null.
    title.setText(StringUtils.hasLength(overrideTitle) || weather == null ? overrideTitle : weather.getAppName());
    days.removeAllViews();
    if (weather == null || weather.getForecasts() == null) return;
    // 8 dp converted to pixels, so at density 2.0 this gives 16 px, used both for the vertical
    // padding and for the gap beside the icon.
    int padding = (int) (8 * days.getResources().getDisplayMetrics().density);
    for (Day day : weather.getForecasts()) {
      TextView row = new TextView(days.getContext());
      row.setTextSize(18);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setPadding(0, padding, 0, padding);
      row.setCompoundDrawablePadding(padding);
      Period period = day.getPeriod(PeriodType.DAY);
      row.setCompoundDrawablesWithIntrinsicBounds(period != null ? period.getIcon(days.getContext()) : 0, 0, 0, 0);
      // A date prints with the pattern EEE d MMM in the current locale, followed by three spaces;
      // a day without a date shows only its temperatures, so 21.6 and 12.4 give 22°/12°.
      String date = day.getDate() != null ? day.getDate().toString("EEE d MMM", LanguageHelper.getCurrentLocale()) + "   " : "";
      row.setText(date + Math.round(day.getMaxTemperature()) + "°/" + Math.round(day.getMinTemperature()) + "°");
      days.addView(row);
    }
  }
}
