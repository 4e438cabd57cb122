/*
 * React Native view manager that exposes the sketchpad to JS as "FCTSketchpadView". It creates
 * SketchpadView instances and turns the sketchConfig prop into a parsed SketchConfig. JS command
 * names become numeric ids through getCommandsMap, and receiveCommand sends those ids back to the
 * view's SketchpadCommands methods. It also registers the bubbling events that the view emits.
 */
package com.torverex.sketchpad;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class FCTSketchpadComponentManager extends ViewGroupManager<AbstractSketchpadView> {

    private static final String TAG = "FCTSketchpadView";
    /**
     * The ids are grouped by high nibble: 0x0_ for backgrounds, 0x1_ for history and completion,
     * and 0x2_ for draw modes. The values only have to agree between getCommandsMap and
     * receiveCommand.
     */
    private static final int COMMAND_SET_COLOR_BACKGROUND = 0x00;
    private static final int COMMAND_SET_IMAGE_BACKGROUND = 0x01;
    private static final int COMMAND_UNDO = 0x10;
    private static final int COMMAND_REDO = 0x11;
    private static final int COMMAND_CLEAR = 0x12;
    private static final int COMMAND_COMPLETE = 0x13;

    private static final int COMMAND_SET_DRAW_MODE_PATH = 0x20;
    private static final int COMMAND_SET_DRAW_MODE_TEXT = 0x21;
    private static final int COMMAND_SET_DRAW_MODE_ICON = 0x22;
    private static final int COMMAND_SET_DRAW_MODE_IMAGE = 0x23;


    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected AbstractSketchpadView createViewInstance(ThemedReactContext reactContext) {
        return new SketchpadView(reactContext);
    }

    /**
     * The whole map is re-parsed each time the prop changes, and the result replaces the view's
     * config. It is used at the next complete.
     */
    @ReactProp(name = "sketchConfig")
    public void setSketchConfig(SketchpadView view, ReadableMap options) {
        SketchConfig sketchConfig = SketchConfig.fromMap(options);
        view.setSketchConfig(sketchConfig);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS sends a command by name, and React Native resolves it to an id through this map
        // before calling receiveCommand.
        Map<String, Integer> map = new HashMap<>();
        map.put("setColorBackground", COMMAND_SET_COLOR_BACKGROUND);
        map.put("setImageBackground", COMMAND_SET_IMAGE_BACKGROUND);
        map.put("undo", COMMAND_UNDO);
        map.put("redo", COMMAND_REDO);
        map.put("clear", COMMAND_CLEAR);
        map.put("complete", COMMAND_COMPLETE);
        map.put("setDrawModePath", COMMAND_SET_DRAW_MODE_PATH);
        map.put("setDrawModeText", COMMAND_SET_DRAW_MODE_TEXT);
        map.put("setDrawModeIcon", COMMAND_SET_DRAW_MODE_ICON);
        map.put("setDrawModeImage", COMMAND_SET_DRAW_MODE_IMAGE);
        return map;
    }

    @Override
    public void receiveCommand(AbstractSketchpadView view, int commandId, ReadableArray args) {
        super.receiveCommand(view, commandId, args);
        // Commands that carry a payload read it from the first array element as a map, and they do
        // nothing when args is null. An id with no case is ignored. For example, "setDrawModeText"
        // with [{...}] arrives as 0x21 and becomes addLayer("TEXT_LAYER", {...}).
        switch (commandId) {
            case COMMAND_SET_COLOR_BACKGROUND:
                if (args != null) {
                    ReadableMap map = args.getMap(0);
                    view.setColorBackground(map.getString("color"));
                }
                break;
            case COMMAND_SET_IMAGE_BACKGROUND:
                if (args != null) {
                    ReadableMap map = args.getMap(0);
                    view.setImageBackground(map.getString("uri"));
                }
                break;
            case COMMAND_UNDO:
                view.undo();
                break;
            case COMMAND_REDO:
                view.redo();
                break;
            case COMMAND_CLEAR:
                view.clear();
                break;
            case COMMAND_COMPLETE:
                view.complete();
                break;
            case COMMAND_SET_DRAW_MODE_PATH:
                if (args != null) {
                    ReadableMap map = args.getMap(0);
                    // These layer-type strings must match the cases in LayerFactory.createLayer. A
                    // string with no match there produces an EmptyView.
                    view.addLayer("PATH_LAYER", map);
                }
                break;
            case COMMAND_SET_DRAW_MODE_TEXT:
                if (args != null) {
                    ReadableMap map = args.getMap(0);
                    view.addLayer("TEXT_LAYER", map);
                }
                break;
            case COMMAND_SET_DRAW_MODE_ICON:
                if (args != null) {
                    ReadableMap map = args.getMap(0);
                    view.addLayer("ICON_LAYER", map);
                }
                break;
            case COMMAND_SET_DRAW_MODE_IMAGE:
                if (args != null) {
                    ReadableMap map = args.getMap(0);
                    view.addLayer("IMAGE_LAYER", map);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each event's bubbled registration name is the same as its event name, so JS handler
        // props use those names. For example, receiveEvent(..., "onSketchComplete", map) reaches
        // an onSketchComplete prop.
        return MapBuilder
                .<String, Object>builder()
                .put(
                        "onSketchStackChanged",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSketchStackChanged")))
                .put(
                        "onSketchComplete",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSketchComplete"))
                )
                .put(
                        "onSketchMessage",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSketchMessage"))
                )
                .build();
    }
}
