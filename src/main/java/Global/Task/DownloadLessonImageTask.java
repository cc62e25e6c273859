/*
 * Walks a list of lessons in the background and downloads each lesson's image into an Image folder
 * under bookFilePath, unless a file with that name is already there. Each image is decoded to a
 * Bitmap and re-encoded according to its extension before it is written. Progress is published
 * once per lesson and shown on the optional ProgressBar. The first exception stops the whole loop
 * and the excute callback receives Fail; otherwise it receives Success.
 */
package Global.Task;

import Extend.Ex.AsyncTaskEx;

import Utils.Lesson;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ProgressBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadLessonImageTask extends AsyncTaskEx {
    private String bookFilePath;
    private List<Lesson> bookChapters;
    private ProgressBar bar;

    public DownloadLessonImageTask(List<Lesson> bookChapters, String bookFilePath, ProgressBar bar) {
        this.bookChapters = bookChapters;
        this.bookFilePath = bookFilePath;
        this.bar = bar;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            for (int i = 0; i < bookChapters.size(); i++) {
                String filePath = bookChapters.get(i).getLessonImage();
                if (filePath != null && !filePath.equals("")) {
                    // The name keeps its leading slash, so ".../pics/cover.jpg" gives imageName
                    // "/cover.jpg", imageType "jpg" and a target of bookFilePath +
                    // "/Image/cover.jpg". A path with no dot yields the whole path as its type,
                    // and a path with no slash throws, which fails the task.
                    String imageName = filePath.substring(filePath.lastIndexOf("/"),
                            filePath.length());
                    String imageType = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
                    String imageFile = bookFilePath + "/" + "Image";//保存image文件夹
                    String imageFilePath = imageFile + imageName;//拼接路径

                    File dirFile = new File(imageFile);
                    if (!dirFile.exists()) {
                        // mkdir creates only the last level, so bookFilePath itself must already
                        // exist for the later file write to succeed.
                        dirFile.mkdir();
                    }
                    File myCaptureFile = new File(imageFilePath);

                    if (!myCaptureFile.exists()) {
                        URL url = new URL(filePath);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setRequestMethod("GET");

                        if (conn.getResponseCode() == 200) {
                            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());

                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

                            // Only jpg and png are re-encoded, and for PNG the quality value 80 is
                            // ignored by Android.
                            if ("jpg".equals(imageType)) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            } else if ("png".equals(imageType)) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                            }
                            bos.flush();
                            bos.close();
                        }
                    }
                }

                // Progress is reported for every lesson, whether it was skipped or not, so the
                // values run from 1 to the list size.
                publishProgress(i + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if ((Boolean) result) {
            excute.Success(result);
        } else {
            excute.Fail();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        if (bar != null) {
            bar.setProgress((Integer) values[0]);
        }
    }
}
