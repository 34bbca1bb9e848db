/*
 * Receives AssetDownloader results for one template load, started by PosterCatActivity. When the
 * expected image files are present, it rewrites the template's sticker and background names to
 * full paths in the sticker directory and tells the activity to continue. It reads and changes the
 * activity's posterData, stickerInfos and pendingDownloads through its accessors. Errors only
 * close the download dialog.
 */
package com.selrevia.postermaker.editor;

import android.util.Log;

import com.selrevia.postermaker.model.StickerInfo;

import java.io.File;
import java.util.ArrayList;

class TemplateDownloadListener implements AssetDownloader.DownloadListener {

    private final PosterCatActivity activity;
    private final File directory;

    TemplateDownloadListener(PosterCatActivity activity, File directory) {
        this.activity = activity;
        this.directory = directory;
    }

    @Override
    public void onFilesDownloaded(AssetDownloader.DownloadRequest request, ArrayList<String> filePath) {
        int count = 0;
        for(String filep: filePath){
            if(filep.contains(".png") || filep.contains(".jpg")){
                String filepath = directory.getPath() + "/" + PosterCatActivity.getLoadedPosters(activity).get(0).getBackImage();
                File file = new File(filepath);
                if (file.exists()) {
                    count += 1;
                }
            }
        }
        if(activity.pendingDownloads.size() == count){
            for(StickerInfo st : PosterCatActivity.getStickerInfos(activity)){
                st.setStImage(directory.getPath() + "/" + st.getStImage());
            }
            String filepath = directory.getPath() + "/" + PosterCatActivity.getLoadedPosters(activity).get(0).getBackImage();
            PosterCatActivity.getLoadedPosters(activity).get(0).setBackImage(filepath);
            File file = new File(filepath);
            if (file.exists()) {
                // An empty background ends as a failed download, which closes the dialog; a
                // missing one only logs, and the download dialog stays open.
                if (file.length() == 0) {
                    Log.d("File Empty", "File does not have any content");
                    onDownloadError(null);

                }else{
                    activity.onTemplatesReady();
                }
            } else {
                Log.d("not exist", "not exist");
            }
        }
    }

    @Override
    public void onDownloadError(AssetDownloader.DownloadError downloadError) {
        // Only closes the dialog. No message is shown, and the editor does not open.
        try {
            if (PosterCatActivity.getDownloadDialog(activity) != null && PosterCatActivity.getDownloadDialog(activity).isShowing()) {
                PosterCatActivity.getDownloadDialog(activity).dismiss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
