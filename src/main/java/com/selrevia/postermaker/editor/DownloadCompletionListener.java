/*
 * Receives the result of the template asset download and decides whether the editor can open. It
 * compares the number of downloaded image entries with the activity's pendingDownloads list. On a
 * match it rewrites the sticker and background names held by the activity into full paths under
 * stickerDir, then hands control back through onDownloadComplete. A reported error dismisses the
 * activity's progress dialog.
 */
package com.selrevia.postermaker.editor;

import android.util.Log;

import com.selrevia.postermaker.model.StickerInfo;

import constants.LogTags;

import java.io.File;
import java.util.ArrayList;

class DownloadCompletionListener implements AssetDownloader.DownloadListener {
    final TemplateActionActivity templateActivity;
    final File stickerDir;

    DownloadCompletionListener(TemplateActionActivity templateActionActivity, File stickerDir) {
        this.templateActivity = templateActionActivity;
        this.stickerDir = stickerDir;
    }

    @Override
    public void onFilesDownloaded(AssetDownloader.DownloadRequest request, ArrayList<String> downloadedList) {
        // Each .png or .jpg entry adds one only while the background file exists, and font files
        // are not counted, since pendingDownloads holds only image URLs. Example: one font, a
        // background and two stickers downloaded gives 3, matching three pending images.
        int downloadCount = 0;
        for (String item : downloadedList) {
            if (item.contains(".png") || item.contains(".jpg")) {
                String backImageUrl = stickerDir.getPath() + "/" + templateActivity.getTemplateData().get(0).getBackImage();
                File backImageFile = new File(backImageUrl);
                if (backImageFile.exists()) {
                    downloadCount++;
                }
            }
        }
        if (templateActivity.pendingDownloads.size() == downloadCount) {
            for (StickerInfo info : templateActivity.getStickerInfos()) {
                // Rewrites the shared sticker list in place, so the editor later receives full
                // file paths rather than bare names.
                info.setStImage(stickerDir.getPath() + "/" + info.getStImage());
            }

            String backImageUrl = stickerDir.getPath() + "/" + templateActivity.getTemplateData().get(0).getBackImage();
            templateActivity.getTemplateData().get(0).setBackImage(backImageUrl);

            File backImageFile = new File(backImageUrl);
            // A zero-length background stops here as a failed download, which closes the dialog.
            if (backImageFile.exists()) {
                if (backImageFile.length() != 0) {
                    templateActivity.onDownloadComplete();
                } else {
                    Log.d("File Empty", "File does not have any content");
                    onDownloadError(null);
                }
            } else {
                Log.d("not exist", "not exist");
            }
        }
    }

    @Override
    public void onDownloadError(AssetDownloader.DownloadError error) {
        Log.d(LogTags.class.getSimpleName(), "Image save fail news " + error);
        try {
            if (templateActivity.getProgressDialog() != null) {
                if (templateActivity.getProgressDialog().isShowing()) {
                    templateActivity.getProgressDialog().dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
