/*
 * Drives the sketchpad the way JavaScript and the user do: props through the manager, named
 * commands through receiveCommand, and touches dispatched to the view. Every change to the undo
 * and redo stacks is read back as onSketchStackChanged events. The complete command writes a
 * picture file whose URI comes back in an event. Each command runs the main looper afterwards, so
 * posted work has finished before the next assertion.
 */
package com.torverex.platform;

import static com.torverex.platform.ViewHost.array;
import static com.torverex.platform.ViewHost.idle;
import static com.torverex.platform.ViewHost.map;
import static com.torverex.platform.ViewHost.singleTap;
import static com.torverex.platform.ViewHost.tap;
import static com.torverex.platform.ViewHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.react.bridge.ReadableMap;
import com.lenovo.ideas.R;
import com.torverex.HeapFresco;
import com.torverex.sketchpad.FCTSketchpadComponentManager;
import com.torverex.sketchpad.SketchpadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The sketchpad that FCTPlatFormPackage registers, driven by JavaScript's commands and the user's touches. */
@RunWith(RobolectricTestRunner.class)
public class SketchpadTest {

  private ViewHost host;
  private FCTSketchpadComponentManager manager;

  @Before
  public void setUp() {
    host = new ViewHost();
    manager = host.manager("FCTSketchpadView");
  }

  private void command(SketchpadView view, String name, ReadableMap options) {
    // The name is looked up in the manager's command map; options go as a one-element array, and
    // no options as null arguments.
    manager.receiveCommand(view, manager.getCommandsMap().get(name), options == null ? null : array(options));
    idle();
  }

  /** The stack counts of every onSketchStackChanged, and the uri of every onSketchComplete. */
  private List<String> sketchEvents() {
    List<String> events = new ArrayList<>();
    for (String event : host.events()) {
      // Strips the key names, so "{sketchUndoStackCount=1, sketchRedoStackCount=0}" reads "{1,
      // 0}".
      events.add(event.replace("sketchUndoStackCount=", "").replace("sketchRedoStackCount=", ""));
    }
    return events;
  }

  private SketchpadView showSketchpad(int tag) {
    return host.show(host.create("FCTSketchpadView", tag), 400, 600);
  }

  @Test
  public void sketchpadDrawsInLayersUndoesRedoesAndWritesThePictureUnderItsTitle() throws Exception {
    SketchpadView view = showSketchpad(41);
    manager.setSketchConfig(view, map("title", "Site visit", "titleHeight", 48,
        "style", map("textAlign", "left", "color", "#333333", "fontSize", 16, "backgroundColor", "#ffffff")));

    command(view, "setColorBackground", map("color", "#ffeeaa"));
    // The colour #ffeeaa is set with full alpha.
    assertEquals(0xFFFFEEAA, ((ColorDrawable) view.getBackground()).getColor());
    File image = new File(host.activity.getCacheDir(), "paper.png");
    // Copies a bundled drawable into the cache directory, so the background is loaded from a file:
    // URI.
    try (InputStream png = host.activity.getResources().openRawResource(R.drawable.launch_pad)) {
      Files.copy(png, image.toPath());
    }
    command(view, "setImageBackground", map("uri", "file://" + image.getPath()));
    assertEquals(32, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());

    command(view, "setDrawModePath", map("strokeWidth", 3, "strokeColor", "#ff0000", "opacity", 0.5));
    long down = SystemClock.uptimeMillis();
    // The path stroke gives the first stack change, {1, 0}; the icon tap gives {2, 0}; undo, redo
    // and undo alternate between {1, 1} and {2, 0}.
    touch(view, down, MotionEvent.ACTION_DOWN, 50, 50);
    touch(view, down, MotionEvent.ACTION_MOVE, 120, 90);
    touch(view, down, MotionEvent.ACTION_UP, 200, 150);
    command(view, "setDrawModeIcon", map());
    singleTap(view, 300, 300);
    command(view, "undo", null);
    command(view, "redo", null);
    command(view, "undo", null);

    command(view, "setDrawModeText", map("textSize", 18, "textColor", "#0000ff", "borderColor", "#00ff00"));
    // This tap opens the text editor; the later tap at 350, 580 commits "Broken fence" as a new
    // item, which clears the redo stack and gives {2, 0}.
    singleTap(view, 100, 400);
    EditText text = findEditText(view);
    assertEquals(View.VISIBLE, text.getVisibility());
    assertTrue(text.hasFocus());
    text.setText("Broken fence");
    singleTap(view, 350, 580);
    assertEquals(List.of("41 onSketchStackChanged {1, 0}", "41 onSketchStackChanged {2, 0}",
        "41 onSketchStackChanged {1, 1}", "41 onSketchStackChanged {2, 0}", "41 onSketchStackChanged {1, 1}",
        "41 onSketchStackChanged {2, 0}"), sketchEvents());

    command(view, "complete", null);
    // Event index 6 is the onSketchComplete that follows the six stack changes; the regex keeps
    // what follows "uri=".
    String uri = host.events().get(6).replaceFirst(".*uri=(.*)}", "$1");
    assertTrue(uri, uri.matches("file://.*/share/share\\d+\\.jpg"));
    Bitmap picture = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    assertEquals(400, picture.getWidth());
    // The picture is the view's 600 px height plus the 48 px titleHeight.
    assertEquals(600 + 48, picture.getHeight());

    command(view, "clear", null);
    // Clearing empties both stacks, reported as the eighth event.
    assertEquals("41 onSketchStackChanged {0, 0}", sketchEvents().get(7));
  }

  private static EditText findEditText(View view) {
    // Searches depth first and returns the first EditText found, or null when there is none.
    if (view instanceof EditText) {
      return (EditText) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        EditText found = findEditText(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void completeWithoutAConfigOrADrawModeStillWritesThePicture() {
    SketchpadView view = showSketchpad(42);
    command(view, "complete", null);
    String uri = host.events().get(0).replaceFirst(".*uri=(.*)}", "$1");
    Bitmap picture = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    // With no sketch config there is no title band, so the picture is just the view's 600 px.
    assertEquals(600, picture.getHeight());
  }

  @Test
  public void imageModeStampsTheNamedDrawableWhereTapped() throws Exception {
    // Fresco must be started before the image mode can load the named drawable.
    HeapFresco.start(host.activity.getApplicationContext());
    SketchpadView view = showSketchpad(43);
    command(view, "setDrawModeImage", map("uri", "launch_pad", "width", 20, "height", 20));
    // A tap before the image has loaded stamps nothing; Fresco loads it in the background.
    long end = System.currentTimeMillis() + 5000;
    while (host.events().isEmpty() && System.currentTimeMillis() < end) {
      tap(view, 200, 200);
      Thread.sleep(20);
    }
    assertEquals(List.of("43 onSketchStackChanged {1, 0}"), sketchEvents());
  }
}
