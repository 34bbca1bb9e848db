package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for uCrop's crop screen: shows the source cropped (centred, as large as fits) to the
 * chosen one of the offered aspect ratios; "OK" writes it to the output Uri as JPEG and returns
 * RESULT_OK with the output Uri and size as uCrop does, or RESULT_ERROR with the error.
 */
public class UCropActivity extends AppCompatActivity {
    private Bitmap source;
    private Bitmap cropped;
    private ImageView preview;
    private float[] ratioX;
    private float[] ratioY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (getSupportActionBar() != null && extras.containsKey(UCrop.Options.EXTRA_TOOL_BAR_COLOR)) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(extras.getInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR)));
        }
        try (InputStream in = open(extras.getParcelable(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            source = null;
        }
        if (source == null) {
            finishWithError(new IOException("Cannot read the image " + extras.getParcelable(UCrop.EXTRA_INPUT_URI)));
            return;
        }
        String[] titles = extras.getStringArray(UCrop.Options.EXTRA_ASPECT_RATIO_TITLES);
        ratioX = extras.getFloatArray(UCrop.Options.EXTRA_ASPECT_RATIO_X);
        ratioY = extras.getFloatArray(UCrop.Options.EXTRA_ASPECT_RATIO_Y);

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        screen.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        RadioGroup ratios = new RadioGroup(this);
        ratios.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; titles != null && i < titles.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(titles[i]);
            ratios.addView(button);
        }
        ratios.setOnCheckedChangeListener((group, checkedId) -> crop(checkedId - 1));
        screen.addView(ratios);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> save(extras.getParcelable(UCrop.EXTRA_OUTPUT_URI)));
        screen.addView(done);
        setContentView(screen);

        if (titles != null && titles.length > 0) {
            ratios.check(extras.getInt(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0) + 1);
        } else {
            // With no ratios offered this stub keeps the whole image, whereas uCrop shows its own
            // default set of ratios.
            crop(-1);
        }
    }

    /** Crops the centre of the source to ratio number index (or keeps it whole when there is none). */
    private void crop(int index) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (index >= 0 && ratioX[index] > 0 && ratioY[index] > 0) {
            float ratio = ratioX[index] / ratioY[index];
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        preview.setImageBitmap(cropped);
    }

    private void save(Uri output) {
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        // The result carries only the Uri and the size; uCrop also adds the chosen aspect ratio
        // and the crop offsets.
        setResult(RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth())
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight()));
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return getContentResolver().openInputStream(uri);
    }

    private void finishWithError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
