/*
 * Bottom-anchored dialog that swaps between a row of drawing-tool buttons and a color palette
 * panel. The constructor inflates a portrait or landscape layout, binds both panels, marks the
 * initial tool and color, and installs the listener last. Tool clicks report the chosen tool and
 * dismiss, and the palette button opens the color panel. A swatch marks its color, reports it and
 * returns to the tools, while the close button only returns. onPaletteToggled tells the listener
 * each time the palette panel opens or closes by click.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavivik.ralnotor.live.R;

/**
 * Bottom panel for picking a whiteboard drawing tool and color
 */
public class ToolPaletteDialog extends Dialog {

    /**
     * Only this exact value picks the portrait layout; any other string, including null, picks the
     * landscape one.
     */
    public static final String ORIENTATION_PORTRAIT = "portrait";

    public static final String ORIENTATION_LAND = "land";

    /**
     * Tool codes passed to updateToolSelection and reported through onToolSelected.
     */
    public static final int TOOL_PENCIL = 0;

    public static final int TOOL_LINE = 1;

    public static final int TOOL_RECT = 2;

    public static final int TOOL_OVAL = 3;

    public static final int TOOL_TEXT = 4;

    public static final int TOOL_PALETTE = 5;

    /**
     * Color indices passed to updatePaletteSelection and reported through onPaletteColorSelected.
     */
    public static final int TOOL_PALETTE_BLACK = 0;

    public static final int TOOL_PALETTE_GREEN = 1;

    public static final int TOOL_PALETTE_BLUE = 2;

    public static final int TOOL_PALETTE_RED = 3;

    public static final int TOOL_PALETTE_YELLOW = 4;

    public static final int TOOL_PALETTE_CLOSE = 5;
    /**
     * Replaced by the constructor argument before setupWindow reads it.
     */
    private String orientation = ORIENTATION_PORTRAIT;

    private Context context;

    private OnToolActionListener listener;

    private View paletteView;

    private ImageView blackSwatch;

    private ImageView greenSwatch;

    private ImageView blueSwatch;

    private ImageView redSwatch;

    private ImageView yellowSwatch;

    private View closeButton;

    /**
     * Container of the tool row, shown whenever paletteView is hidden and the other way round.
     */
    private View toolButton;

    private View pencilButton;

    private View paletteButton;

    /**
     * Shows the palette icon tinted with the currently chosen color.
     */
    private ImageView paletteSelectedIcon;

    private View lineButton;

    private View rectButton;

    private View ovalButton;

    private View textButton;

    /**
     * setupWindow must run before the two selection calls, because they touch views it binds.
     * Because setListener comes last, the initial updatePaletteSelection finds no listener and
     * reports nothing.
     */
    public ToolPaletteDialog(Context context, int defaultTool, int defaultColor, boolean showPalette, String orientation, OnToolActionListener listener) {
        super(context);
        this.context = context;
        this.orientation = orientation;
        setupWindow();
        updateToolSelection(defaultTool);
        updatePaletteSelection(defaultColor);
        if (showPalette) {
            showPalette();
        }
        setListener(listener);
    }

    private void setupWindow() {
        View root = null;
        // ORIENTATION_PORTRAIT is the receiver of equals, so a null orientation falls through to
        // the landscape layout without throwing.
        if (ORIENTATION_PORTRAIT.equals(orientation)) {
            root = LayoutInflater.from(context).inflate(R.layout.live_wb_selector_layout, null);
        } else {
            root = LayoutInflater.from(context).inflate(R.layout.live_wb_selector_layout_land, null, false);
        }
        bindViews(root);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.cc_uikit_popup_window_from_bottom);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full width and wrapped height make the dialog a strip across the bottom of the screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    private void bindViews(View root) {
        bindToolViews(root);
        bindPaletteViews(root);
        // Starts on the tool row; the constructor may switch to the palette afterwards.
        showTools();
    }

    private void bindToolViews(View root) {
        toolButton = root.findViewById(R.id.radio_tool);

        pencilButton = root.findViewById(R.id.radio_pencil);
        lineButton = root.findViewById(R.id.radio_line);
        rectButton = root.findViewById(R.id.radio_rect);
        ovalButton = root.findViewById(R.id.radio_oval);
        textButton = root.findViewById(R.id.radio_text);
        paletteButton = root.findViewById(R.id.radio_palette);
        paletteSelectedIcon = (ImageView) root.findViewById(R.id.radio_palette_selected);
        View.OnClickListener l = new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // -1 means no tool was picked (palette button)
                int toolType = -1;
                int id = v.getId();
                if (id == R.id.radio_pencil) {
                    toolType = TOOL_PENCIL;
                } else if (id == R.id.radio_line) {
                    toolType = TOOL_LINE;
                } else if (id == R.id.radio_rect) {
                    toolType = TOOL_RECT;
                } else if (id == R.id.radio_oval) {
                    toolType = TOOL_OVAL;
                } else if (id == R.id.radio_text) {
                    toolType = TOOL_TEXT;
                } else if (id == R.id.radio_palette) {
                    // The palette button leaves toolType at -1, so the dialog stays open and only
                    // flips to the color panel.
                    if (listener != null) {
                        listener.onPaletteToggled(true);
                    }
                    showPalette();
                } else {
                    // Fallback for any other view; only the six buttons registered below reach
                    // this listener.
                    toolType = TOOL_PENCIL;
                }
                // With no listener set, a tool click neither reports nor dismisses. A click never
                // changes the selected highlight in either case; only the constructor sets it.
                if (toolType != -1 && listener != null) {
                    listener.onToolSelected(toolType);
                    dismiss();
                }
            }
        };
        pencilButton.setOnClickListener(l);
        lineButton.setOnClickListener(l);
        rectButton.setOnClickListener(l);
        ovalButton.setOnClickListener(l);
        textButton.setOnClickListener(l);
        paletteButton.setOnClickListener(l);
    }

    private void bindPaletteViews(View root) {
        paletteView = root.findViewById(R.id.radio_palette_view);

        blackSwatch = (ImageView) root.findViewById(R.id.radio_palette_black);
        greenSwatch = (ImageView) root.findViewById(R.id.radio_palette_green);
        blueSwatch = (ImageView) root.findViewById(R.id.radio_palette_blue);
        redSwatch = (ImageView) root.findViewById(R.id.radio_palette_red);
        yellowSwatch = (ImageView) root.findViewById(R.id.radio_palette_yellow);
        closeButton = root.findViewById(R.id.radio_palette_close);

        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each swatch marks its color, reports it through updatePaletteSelection, reports
                // the palette closed and returns to the tool row; the dialog itself stays open.
                int id = v.getId();
                if (id == R.id.radio_palette_black) {
                    updatePaletteSelection(TOOL_PALETTE_BLACK);
                    if (listener != null) {
                        listener.onPaletteToggled(false);
                    }
                    showTools();
                } else if (id == R.id.radio_palette_green) {
                    updatePaletteSelection(TOOL_PALETTE_GREEN);
                    if (listener != null) {
                        listener.onPaletteToggled(false);
                    }
                    showTools();
                } else if (id == R.id.radio_palette_blue) {
                    updatePaletteSelection(TOOL_PALETTE_BLUE);
                    if (listener != null) {
                        listener.onPaletteToggled(false);
                    }
                    showTools();
                } else if (id == R.id.radio_palette_red) {
                    updatePaletteSelection(TOOL_PALETTE_RED);
                    if (listener != null) {
                        listener.onPaletteToggled(false);
                    }
                    showTools();
                } else if (id == R.id.radio_palette_yellow) {
                    updatePaletteSelection(TOOL_PALETTE_YELLOW);
                    if (listener != null) {
                        listener.onPaletteToggled(false);
                    }
                    showTools();
                } else if (id == R.id.radio_palette_close) {
                    // Close keeps the current color and only returns to the tool row.
                    if (listener != null) {
                        listener.onPaletteToggled(false);
                    }
                    showTools();
                }
            }
        };
        blackSwatch.setOnClickListener(l);
        greenSwatch.setOnClickListener(l);
        blueSwatch.setOnClickListener(l);
        redSwatch.setOnClickListener(l);
        yellowSwatch.setOnClickListener(l);
        closeButton.setOnClickListener(l);
    }

    /**
     * Clears all five tool buttons, then selects one; an unknown code such as TOOL_PALETTE or -1
     * selects the pencil.
     */
    private void updateToolSelection(int defaultTool) {
        pencilButton.setSelected(false);
        lineButton.setSelected(false);
        rectButton.setSelected(false);
        ovalButton.setSelected(false);
        textButton.setSelected(false);
        if (defaultTool == TOOL_PENCIL) {
            pencilButton.setSelected(true);
        } else if (defaultTool == TOOL_LINE) {
            lineButton.setSelected(true);
        } else if (defaultTool == TOOL_RECT) {
            rectButton.setSelected(true);
        } else if (defaultTool == TOOL_OVAL) {
            ovalButton.setSelected(true);
        } else if (defaultTool == TOOL_TEXT) {
            textButton.setSelected(true);
        } else {
            pencilButton.setSelected(true);
        }
    }

    /**
     * Shrinks every swatch, then enlarges the chosen one and tints the palette icon with its
     * color. An unknown index falls back to blue: index 7 enlarges the blue swatch, yet the
     * listener still receives 7.
     */
    private void updatePaletteSelection(int defaultColor) {
        blackSwatch.setImageResource(R.drawable.live_bg_wb_palette_small);
        greenSwatch.setImageResource(R.drawable.live_bg_wb_palette_small);
        blueSwatch.setImageResource(R.drawable.live_bg_wb_palette_small);
        redSwatch.setImageResource(R.drawable.live_bg_wb_palette_small);
        yellowSwatch.setImageResource(R.drawable.live_bg_wb_palette_small);
        int colorId = R.color.live_wb_draw_color_blue;
        if (defaultColor == TOOL_PALETTE_BLACK) {
            blackSwatch.setImageResource(R.drawable.live_bg_wb_palette_big);
            colorId = R.color.live_wb_draw_color_black;
        } else if (defaultColor == TOOL_PALETTE_GREEN) {
            greenSwatch.setImageResource(R.drawable.live_bg_wb_palette_big);
            colorId = R.color.live_wb_draw_color_green;
        } else if (defaultColor == TOOL_PALETTE_BLUE) {
            blueSwatch.setImageResource(R.drawable.live_bg_wb_palette_big);
            colorId = R.color.live_wb_draw_color_blue;
        } else if (defaultColor == TOOL_PALETTE_RED) {
            redSwatch.setImageResource(R.drawable.live_bg_wb_palette_big);
            colorId = R.color.live_wb_draw_color_red;
        } else if (defaultColor == TOOL_PALETTE_YELLOW) {
            yellowSwatch.setImageResource(R.drawable.live_bg_wb_palette_big);
            colorId = R.color.live_wb_draw_color_yellow;
        } else {
            blueSwatch.setImageResource(R.drawable.live_bg_wb_palette_big);
            colorId = R.color.live_wb_draw_color_blue;
        }
        // Tints the palette drawable with the resolved color so the palette button previews the
        // current choice.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.live_bg_wb_palette);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), colorId));
        paletteSelectedIcon.setImageDrawable(drawable);
        // Reports the raw index rather than the resolved color, and only when a listener is
        // already installed.
        if (listener != null) {
            listener.onPaletteColorSelected(defaultColor);
        }
    }

    /**
     * Public so the caller can swap or clear the listener; null silences every callback, since
     * each use checks for it.
     */
    public void setListener(OnToolActionListener listener) {
        this.listener = listener;
    }

    /**
     * The palette panel and the tool row are shown one at a time; showTools is the reverse.
     */
    private void showPalette() {
        paletteView.setVisibility(View.VISIBLE);
        toolButton.setVisibility(View.GONE);
    }

    private void showTools() {
        paletteView.setVisibility(View.GONE);
        toolButton.setVisibility(View.VISIBLE);
    }

    /**
     * onToolSelected receives a TOOL_ code and onPaletteColorSelected a TOOL_PALETTE_ color index
     * as passed in. onPaletteToggled receives true when the palette opens and false when it
     * closes.
     */
    public interface OnToolActionListener {

        void onToolSelected(int defaultTool);

        void onPaletteColorSelected(int defaultColor);

        void onPaletteToggled(boolean showPalette);
    }
}
