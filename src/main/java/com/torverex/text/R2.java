package com.torverex.text;

import com.lenovo.ideas.R;

/**
 * The text package's resource ids, as PhotoPickerResources holds the photo picker's.
 */
public final class R2 {

  public static final class Layout2 {
    public static final int fr_text_widget_layout = R.layout.fr_text_widget_layout;
    public static final int fr_text_toolbar = R.layout.fr_text_toolbar;
  }

  public static final class Style2 {
    public static final int fr_text_window_animate = R.style.fr_text_window_animate;
  }

  public static final class Id {
    public static final int fr_text_image_view = R.id.fr_text_image_view;
    public static final int fr_text_show = R.id.fr_text_show;
    public static final int fr_text_edit = R.id.fr_text_edit;
    public static final int fr_text_complete_string = R.id.fr_text_complete_string;
    public static final int fr_text_clear_btn = R.id.fr_text_clear_btn;
  }

  public static final class Dimen {
    public static final int fr_text_bar_height = R.dimen.fr_text_bar_height;
  }
}
