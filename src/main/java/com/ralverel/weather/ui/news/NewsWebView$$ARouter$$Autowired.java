/*
 * Fills the injected fields of a NewsWebView from its launching intent: inject casts the target
 * and copies the url, weather, city and temp string extras, each left null when its extra is
 * absent.
 */
package com.ralverel.weather.ui.news;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewsWebView$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewsWebView substitute = (NewsWebView)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.weather = substitute.getIntent().getStringExtra("weather");
    substitute.city = substitute.getIntent().getStringExtra("city");
    substitute.temp = substitute.getIntent().getStringExtra("temp");
  }
}
