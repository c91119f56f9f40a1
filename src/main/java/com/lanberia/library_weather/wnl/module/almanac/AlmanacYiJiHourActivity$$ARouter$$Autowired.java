/*
 * Copies the int extra "from" from the target activity's launching intent into its from field,
 * keeping the field's current value when the extra is absent, after fetching the router's
 * SerializationService.
 */
package com.lanberia.library_weather.wnl.module.almanac;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AlmanacYiJiHourActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AlmanacYiJiHourActivity substitute = (AlmanacYiJiHourActivity)target;
    substitute.from = substitute.getIntent().getIntExtra("from", substitute.from);
  }
}
