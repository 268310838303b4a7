/*
 * Checks the app's resources through a Robolectric application context, walking each R nested
 * class by reflection. Strings must be non-empty, colours and drawables must resolve, and
 * selectors must put the pressed state first. Layouts must inflate with each id bound to a widget
 * of the expected type, raw files must match simple formats, and styles must map to their entry
 * names and carry the expected attributes.
 */
package com.renvebex.cgamex.guopan;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyStringResolvesToText() throws Exception {
        for (Field field : R.string.class.getFields()) {
            // The field name is the failure message, so an empty string names its key.
            assertFalse(field.getName(), res.getString(field.getInt(null)).isEmpty());
        }
        assertEquals("OK", res.getString(R.string.cgx_dialog_ensure));
    }

    @Test
    public void coloursAndDimensFitTheirNames() throws Exception {
        for (Field field : R.color.class.getFields()) {
            // Only checks resolution; getColor throws for an id it cannot resolve.
            res.getColor(field.getInt(null), null);
        }
        assertEquals(Color.WHITE, res.getColor(R.color.cgx_common_white, null));
        assertEquals(Color.TRANSPARENT, res.getColor(R.color.cgx_common_transparent, null));
        // Listed largest first; each must be strictly greater than the next, so equal sizes fail.
        int[] sizes = {R.dimen.cgx_common_item_height, R.dimen.cgx_common_larger, R.dimen.cgx_common_large,
                R.dimen.cgx_common_medium, R.dimen.cgx_common_small, R.dimen.cgx_common_little};
        for (int i = 1; i < sizes.length; i++) {
            assertTrue(res.getDimension(sizes[i - 1]) > res.getDimension(sizes[i]));
        }
    }

    @Test
    public void everyDrawableLoadsAndSelectorsPairPressedWithNormal() throws Exception {
        for (Field field : R.drawable.class.getFields()) {
            Drawable drawable = res.getDrawable(field.getInt(null), null);
            // Selectors are found only by name prefix. A state list uses the first entry whose
            // states match, so pressed must be at index 0 and exactly alone, or the other entry
            // would shadow it.
            if (field.getName().startsWith("cgx_selector_")) {
                StateListDrawable selector = (StateListDrawable) drawable;
                assertEquals(2, selector.getStateCount());
                assertArrayEquals(new int[] {android.R.attr.state_pressed}, selector.getStateSet(0));
            }
        }
    }

    @Test
    public void everyLayoutInflatesWithItsViews() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<View> roots = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // Inflated without a parent, and every root is kept so each id can be searched across
            // all layouts.
            roots.add(inflater.inflate(field.getInt(null), null));
        }
        for (Field field : R.id.class.getFields()) {
            String name = field.getName();
            View view = null;
            for (View root : roots) {
                // Keeps the first root that holds the id; an id in no layout leaves view null,
                // which fails isInstance.
                view = view != null ? view : root.findViewById(field.getInt(null));
            }
            // Rules are tried top to bottom, so exact names win over prefixes and suffixes; e.g.
            // an id ending in _img needs an ImageView, and one matching no rule needs only a View.
            Class<?> type = name.equals("wv_content") ? WebView.class
                    : name.equals("pb_loading") ? ProgressBar.class
                    : name.startsWith("cgx_et_") ? EditText.class
                    : name.startsWith("cgx_tv_") ? TextView.class
                    : name.equals("cgx_btn_pay") ? Button.class
                    : name.equals("cgx_common_list") ? ListView.class
                    : name.endsWith("_img") || name.endsWith("_image") ? ImageView.class
                    : name.contains("layout") || name.endsWith("_bar") ? ViewGroup.class : View.class;
            assertTrue(name, type.isInstance(view));
        }
        ProgressBar loading = inflater.inflate(R.layout.activity_game_web, null).findViewById(R.id.pb_loading);
        assertFalse(loading.isIndeterminate());
        // The progress layer must be a clip around a solid colour equal to cgx_common_blue.
        ClipDrawable progress = (ClipDrawable) ((LayerDrawable) loading.getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress);
        assertEquals(res.getColor(R.color.cgx_common_blue, null), ((ColorDrawable) progress.getDrawable()).getColor());
    }

    @Test
    public void rawFilesRead() throws Exception {
        // Version must be dot-separated digits such as 1.2.3; the flag must be exactly 0 or 1.
        assertTrue(read(R.raw.cgx_sdk_version).matches("\\d+(\\.\\d+)*"));
        assertFalse(read(R.raw.cy_channel).isEmpty());
        assertTrue(read(R.raw.cy_sc_flag).matches("[01]"));
    }

    @Test
    public void stylesApplyAndTheAppWearsItsTheme() throws Exception {
        for (Field field : R.style.class.getFields()) {
            // Field names use underscores where entry names use dots, e.g.
            // CgxSDK_Divider_Horizontal names CgxSDK.Divider.Horizontal.
            assertEquals(field.getName().replace('_', '.'), res.getResourceEntryName(field.getInt(null)));
        }
        TypedArray divider = context.obtainStyledAttributes(R.style.CgxSDK_Divider_Horizontal,
                new int[] {android.R.attr.background, android.R.attr.layout_height});
        assertEquals(res.getColor(R.color.cgx_common_divider, null), divider.getColor(0, 0));
        assertEquals(1, divider.getDimensionPixelSize(1, 0));
        assertTrue(themeFlag(R.style.AppTheme, android.R.attr.isLightTheme));
        assertTrue(themeFlag(R.style.CgxSdkDialog, android.R.attr.windowIsFloating));
        assertEquals(R.string.app_name, context.getApplicationInfo().labelRes);
        assertEquals(R.style.AppTheme, context.getApplicationInfo().theme);
    }

    private String read(int id) throws Exception {
        try (InputStream in = res.openRawResource(id)) {
            // Trimming drops trailing newlines that would otherwise break the format checks.
            return new String(in.readAllBytes(), UTF_8).trim();
        }
    }

    private boolean themeFlag(int style, int attr) {
        // A fresh theme per call keeps earlier styles out; force true lets this style override
        // existing values.
        Resources.Theme theme = res.newTheme();
        theme.applyStyle(style, true);
        return theme.obtainStyledAttributes(new int[] {attr}).getBoolean(0, false);
    }
}
