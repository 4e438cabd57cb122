// Stand-in for the MiPush SDK (com.xiaomi.mipush.sdk), which no registry here serves: see
// README, Stand-ins.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A push message, as the service hands it to the app (also in an Intent under "key_message"). */
public class MiPushMessage implements Serializable {

  private String title;
  private String description;
  private String content;
  private Map<String, String> extra = new HashMap<>();

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Always null here, since nothing sets it; the SDK fills it from the push.
   */
  public String getDescription() {
    return description;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public Map<String, String> getExtra() {
    return extra;
  }
}
