/*
 * A Gson TypeToken subclass that fixes the type List<YiJiBean>, so that type can be passed to Gson
 * to parse a JSON list of those beans.
 */
package app.weather.feature.wnl.module.almanac;

import com.google.gson.reflect.TypeToken;
import com.lanberia.library_weather.wnl.module.almanac.AlmanacYiJiDetailActivity;
import com.lanberia.library_weather.wnl.module.almanac.bean.YiJiBean;

import java.util.List;

public class YiJiListTypeToken extends TypeToken<List<YiJiBean>> {

    public YiJiListTypeToken(AlmanacYiJiDetailActivity activity) {
    }
}
