/*
 * Loads bitmaps for image views and other callers, keeping decoded bitmaps in each activity's
 * imageCache map of soft references and, for HTTP images, optionally as files under a fixed cache
 * directory whose path is read from z012Application.Instance when this class is first loaded. The
 * HTTP path tries the memory map, then a disk file named from the MD5 of the URL, and only then
 * starts an AsyncTask. That task shows a placeholder, downloads on a worker thread and sets the
 * result back on the UI thread. The getImage*Bitmap variants share one pattern: look up a string
 * key with getImageCacheBitmap, build the bitmap on a miss, store a soft reference under the same
 * key and return the bitmap. When decoding from Base64 or from a file throws, the code substitutes
 * a built-in Base64 image cached under the MD5 of that string. releaseCurrActivityImageBitmap
 * recycles every bitmap in an activity's map and empties it, so bitmaps handed out earlier cannot
 * be drawn after that call.
 */
package z012lib.z012Tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012MD5Utils;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 图片工具类
 */
public class z012ImageManager {
    // 缓存路径
    private final static String HTTP_IMG_CACHE_PATH = z012Application.Instance.getDataRootPath() + "/main/app/data/sys/imagecache/";

    // 取得图片管理的实例
    public static z012ImageManager Instance = new z012ImageManager();

    /**
     * 构造函数私有
     */
    private z012ImageManager() {

    }



    /**
     * 显示http图片（如果本地有缓存，直接读取缓存并显示
     * @param mActivity
     * @param url
     * @param iv
     * @param defaultImagePath
     * @param isHttpLocalCache
     * @param radius
     * @param xZoom
     * @param yZoom
     * @throws IOException
     */
    public void getHttpImageBitmap(final z012BaseActivity mActivity, final String url, final ImageView iv, final String defaultImagePath, final boolean isHttpLocalCache,final String radius,final double xZoom,final double yZoom) throws IOException {
        // 首先检查软引用里面有没有图片,再检查本地文件缓存是不是有
        Bitmap bitmap = getImageCacheBitmap(mActivity,url);

        // get image from SoftRef
        if(bitmap!=null){

            // Memory-cache hit. The bitmap goes through setRadiusBgBitmap together with the radius
            // string and both zoom factors, and the resulting Drawable is shown in place of the
            // raw bitmap. The same show-drawable-or-bitmap step is repeated for the disk hit, the
            // placeholder and the downloaded result, so the decorated look is identical on every
            // path.
            Drawable t_bd = z012ImageUtil.setRadiusBgBitmap(iv, bitmap, radius, xZoom, yZoom);

            // A null Drawable means no decorated version was produced; the raw bitmap is then set
            // directly, so the view always receives exactly one of the two.
            if(t_bd != null) {
                iv.setImageDrawable(t_bd);
            } else {
                iv.setImageBitmap(bitmap);
            }
        } else {
            // get image from Local cache
            if(isHttpLocalCache) {
                // The disk file name is the cache directory, then the MD5 of the full URL, then
                // ".cache". URLs that differ only in their query string therefore get separate
                // files. downloadBitmap writes with the same formula, so both places must change
                // together or written files are never found here.
                String imageCachePath = HTTP_IMG_CACHE_PATH + z012MD5Utils.md5(url) + ".cache";
                // The disk cache is consulted only when isHttpLocalCache is true. With the flag
                // off, a file written by an earlier call with the flag on is ignored, and the
                // image is downloaded again.
                if (z012IO.Instance.ExistFile(imageCachePath)) {
                    // The file is read through getImageBitmap(activity, path), which keys the
                    // memory map by the file path, not by the URL. Trace: the first call with the
                    // flag on misses the URL key, finds the file, decodes it and caches it under
                    // the path. A second call misses the URL key again, finds the file again, and
                    // this time hits the path key, so the file is not decoded twice while the soft
                    // reference survives.
                    bitmap = getImageBitmap(mActivity,imageCachePath);
                    // The disk hit gets the same radius and zoom treatment as a memory hit, so a
                    // cached image looks the same as a freshly downloaded one.
                    Drawable t_bd = z012ImageUtil.setRadiusBgBitmap(iv, bitmap, radius, xZoom, yZoom);

                    if (t_bd != null) {
                        iv.setImageDrawable(t_bd);
                    } else {
                        iv.setImageBitmap(bitmap);
                    }

                    // Returning here skips the download entirely. An existing file is used
                    // whatever its age, because nothing in this method compares it with the server
                    // copy.
                    return;
                }
            }

            // 如果缓存里面没有，就去线程下载图片
            new AsyncTask<Object, Void, Bitmap>() {
                // Runs on the UI thread before the download starts, so the view shows a
                // placeholder at once. That placeholder stays in place when the download fails or
                // yields null, because onPostExecute only replaces it on a non-null result.
                @Override
                protected void onPreExecute() {
                    Bitmap bd;
                    // A null defaultImagePath selects the built-in Base64 image; any non-null
                    // path, even one that does not exist, is treated as a file to decode.
                    if(defaultImagePath == null) {
                        // The cache key is the MD5 of the same Base64 string that holds the data.
                        // The built-in image is therefore decoded once and then reused by every
                        // later placeholder and by the fallbacks in the create* methods, for as
                        // long as its soft reference is kept.
                        bd = getImageBitmap(mActivity,z012MD5Utils.md5("iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"), "iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC");
                    } else {
                        // A caller-supplied default is decoded from the file system and cached
                        // under its path. If that decode throws, the file branch of getImageBitmap
                        // substitutes the built-in image.
                        bd = getImageBitmap(mActivity,defaultImagePath);
                    }

                    // The placeholder is decorated with the same radius and zoom as the final
                    // image, so the view keeps the same shape while the download runs.
                    Drawable t_bd = z012ImageUtil.setRadiusBgBitmap(iv, bd, radius, xZoom, yZoom);

                    if(t_bd != null) {
                        iv.setImageDrawable(t_bd);
                    } else {
                        iv.setImageBitmap(bd);
                    }
                }

                // Runs on the AsyncTask worker thread and touches no view. execute() is called
                // with no arguments, so params is empty; everything the task needs is captured
                // from the enclosing method's final parameters.
                @Override
                protected Bitmap doInBackground(Object... params) {
                    // The flag is passed on so that the download itself writes the bytes to the
                    // disk cache when caching is on.
                    SoftReference<Bitmap> sbd = downloadBitmap(url, isHttpLocalCache);

                    // A null reference (non-200 status or any exception) becomes null here. So
                    // does a reference whose referent is null because the bytes did not decode as
                    // an image or the collector has already cleared it.
                    return sbd == null?null:sbd.get();
                }

                // Back on the UI thread, where the view may be changed. A null result leaves the
                // placeholder set in onPreExecute.
                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result != null) {
                        // The downloaded bitmap gets the same radius and zoom treatment as the
                        // cached paths.
                        Drawable t_bd = z012ImageUtil.setRadiusBgBitmap(iv, result, radius, xZoom, yZoom);

                        if(t_bd != null) {
                            iv.setImageDrawable(t_bd);
                        } else {
                            iv.setImageBitmap(result);
                        }

                        // With disk caching on, nothing is put under the URL key; the next call
                        // finds the image through the file and then the file-path key. With disk
                        // caching off, the URL key is the only cache, so later calls for the same
                        // URL are served from memory without another download as long as the soft
                        // reference survives.
                        if(!isHttpLocalCache) {
                            // The new reference replaces any earlier entry for this URL, including
                            // one whose bitmap was cleared or recycled.
                            mActivity.imageCache.put(url, new SoftReference<Bitmap>(result));
                        }
                    }
                }
            }.execute();
        }

    }

    /**
     * 去下载图片数据
     * @param imageURL
     * @return
     */
    private SoftReference<Bitmap> downloadBitmap(String imageURL, boolean isHttpLocalCache) {
        // Stays null unless the server answers 200. When it answers 200 but the body is not an
        // image, a non-null SoftReference holding null is returned, and callers must check the
        // referent as well as the reference.
        SoftReference<Bitmap> sbitmap = null;
        try {
            // A client is obtained from the shared tools instance with 120000 as its argument, and
            // a new HttpGet is built on every call.
            final HttpClient httpClient = z012MyAndoridTools.Instance.getHttpClient(120000);
            // HttpGet parses the URL string. A malformed URL throws IllegalArgumentException,
            // which the catch below turns into a null result.
            final HttpGet get = new HttpGet(imageURL);
            // execute blocks the calling thread on the network. The only caller is doInBackground,
            // which keeps this work off the UI thread.
            final HttpResponse response = httpClient.execute(get);

            // Only status 200 is accepted. Any other code, for example 404 or 500, leaves sbitmap
            // null, so no placeholder is replaced and nothing is written to disk.
            if (response.getStatusLine().getStatusCode() == 200) {
                // The whole body is read into memory first, because the same bytes are both
                // decoded here and written to the cache file below.
                byte[] imagedatas =EntityUtils.toByteArray(response.getEntity());
                // BitmapFactory.decodeByteArray returns null rather than throwing when the bytes
                // are not a supported image.
                Bitmap decoded = BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length);

                if(isHttpLocalCache && decoded != null) {
                    // The raw bytes are written only when they decode as an image, so a body that
                    // does not decode never lands in the disk cache.
                    z012IO.Instance.WriteAllBytes(HTTP_IMG_CACHE_PATH + z012MD5Utils.md5(imageURL) + ".cache", imagedatas);
                }

                // decoded may be null here; the SoftReference is created either way.
                sbitmap = new SoftReference<Bitmap>(decoded);
            }
        }catch(Exception e){
            // Network, I/O and decode errors all end here. They are logged and swallowed, so
            // callers see only a null return and never an exception.
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ImageManager : sendHttpGet\n",e);
        }

        // Returns one of three outcomes: null, a reference to null, or a reference to the decoded
        // bitmap.
        return sbitmap;
    }

    /**
     * 【从缓存中取图片】
     *
     * @param cacheKey
     * @return
     */
    public Bitmap getImageCacheBitmap(z012BaseActivity mActivity, String cacheKey) {
        // A bitmap is returned only when the key is present, its soft reference has not been
        // cleared, and the bitmap has not been recycled. Every other case returns null, which each
        // getImage* method treats as a miss and rebuilds.
        if (mActivity.imageCache.containsKey(cacheKey)) {
            SoftReference<Bitmap> sbitmap = mActivity.imageCache.get(cacheKey);

            // The soft referent can be cleared by the collector at any time under memory pressure,
            // so a present key does not guarantee a usable bitmap.
            Bitmap bitmap = sbitmap.get();

            // A recycled bitmap fails when drawn, so it counts as a miss. The caller then decodes
            // a fresh one and overwrites the stale entry.
            if (sbitmap.get() != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        // Null also covers the case where the key was never stored.
        return null;
    }

    /**
     * Decodes a Base64 image string and caches the result. url is only the cache key and is never
     * fetched, so each distinct image needs its own key. Example: the placeholder call passes
     * md5(s) as the key and s as the data, and every later call with that key returns the cached
     * bitmap without decoding again.
     */
    public Bitmap getImageBitmap(z012BaseActivity mActivity, String url,String imageBase64Str) {
        Bitmap bitmap = getImageCacheBitmap(mActivity,url);

        // On a miss, the Base64 string is decoded and the key is overwritten, replacing any
        // cleared or recycled entry.
        if (bitmap == null) {
            // 缓存里面没有，现在本地进行计算
            SoftReference<Bitmap> soft_bitmap = createBitmapByBase64(mActivity,imageBase64Str);
            // The entry is stored even when the decode produced no image. The next lookup then
            // finds a reference to null and treats it as a miss again.
            mActivity.imageCache.put(url, soft_bitmap);

            // The returned bitmap is read back from the reference just stored. It is null when the
            // Base64 data decoded to bytes that form no image.
            bitmap = soft_bitmap.get();
        }

        return bitmap;
    }

    /**
     * File counterpart of the Base64 variant: the path is both the cache key and the source. The
     * file is decoded through createScaleBitmapByDecodeFile with width and height 0.
     */
    public Bitmap getImageBitmap(z012BaseActivity mActivity,String decodeFile) {
        Bitmap bitmap = getImageCacheBitmap(mActivity,decodeFile);

        if (bitmap == null) {
            // 缓存里面没有，现在本地进行计算
            SoftReference<Bitmap> soft_bitmap = createScaleBitmapByDecodeFile(mActivity,decodeFile,0,0);
            mActivity.imageCache.put(decodeFile, soft_bitmap);

            bitmap = soft_bitmap.get();
        }

        return bitmap;
    }


    /**
     * The key is the path, the literal "scale", then width and height. For example, "/sd/a.png" at
     * 200 by 100 gives "/sd/a.pngscale200100". The same file at different sizes therefore gets
     * separate entries that do not overwrite the plain path key or the "real" keys of
     * getImageRealBitmap.
     */
    public Bitmap getImageScaleBitmap(z012BaseActivity mActivity,String decodeFile,int width,int height) {
        Bitmap bitmap = getImageCacheBitmap(mActivity,decodeFile+"scale" + width + height);

        if (bitmap == null) {
            // 缓存里面没有，现在本地进行计算
            SoftReference<Bitmap> soft_bitmap = createScaleBitmapByDecodeFile(mActivity,decodeFile,width,height);
            mActivity.imageCache.put(decodeFile+"scale" + width + height, soft_bitmap);

            bitmap = soft_bitmap.get();
        }

        return bitmap;
    }

    /**
     * Same caching pattern as getImageScaleBitmap, but the bitmap is decoded with resizeRealImage
     * and the key uses "real". For example, "/sd/a.png" at 200 by 100 gives "/sd/a.pngreal200100",
     * so results of the two resize methods never share an entry.
     */
    public Bitmap getImageRealBitmap(z012BaseActivity mActivity,String decodeFile,int width,int height) {
        Bitmap bitmap = getImageCacheBitmap(mActivity,decodeFile+"real" + width + height);

        if (bitmap == null) {
            // 缓存里面没有，现在本地进行计算
            SoftReference<Bitmap> soft_bitmap = createRealBitmapByDecodeFile(mActivity,decodeFile,width,height);
            mActivity.imageCache.put(decodeFile+"real" + width + height, soft_bitmap);

            bitmap = soft_bitmap.get();
        }

        return bitmap;
    }

    /**
     * Converts a Drawable to a bitmap of the given size and caches it under a key chosen by the
     * caller. On a hit, drawable, width and height are ignored, so a key must not be reused for a
     * different drawable or size.
     */
    public Bitmap getImageBitmap(z012BaseActivity mActivity,Drawable drawable,int width,int height,String cacheKey) {
        Bitmap bitmap = getImageCacheBitmap(mActivity,cacheKey);

        if (bitmap == null) {
            // 缓存里面没有，现在本地进行计算
            bitmap = z012ImageUtil.drawableToBitmap(drawable,width,height);
            SoftReference<Bitmap> soft_bitmap = new SoftReference<Bitmap>(bitmap);
            // The key is overwritten here, replacing any cleared or recycled entry.
            mActivity.imageCache.put(cacheKey, soft_bitmap);

            bitmap = soft_bitmap.get();
        }

        return bitmap;
    }


    /**
     * 从Base64字符串里创建图，并返回
     *
     * @param imageBase64Str
     * @return
     */
    private SoftReference<Bitmap> createBitmapByBase64(z012BaseActivity mActivity,String imageBase64Str) {
        // Holds either the decoded bitmap or the built-in fallback, always wrapped in a new
        // SoftReference.
        SoftReference<Bitmap>  reference_bitmap;
        try{
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, which
            // the catch below handles.
            byte[] bitmapArray = Base64.decode(imageBase64Str, Base64.DEFAULT);
            // Input that is valid Base64 but not an image makes decodeByteArray return null. That
            // gives a reference to null, and the fallback is not used.
            reference_bitmap =  new SoftReference<Bitmap>(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
        }catch(Exception e){
            e.printStackTrace();
            // The fallback goes through the Base64 caching method with the built-in string as data
            // and its MD5 as key. The built-in image is therefore cached under that key, and every
            // failing decode reuses the same Bitmap object.
            reference_bitmap =  new SoftReference<Bitmap>(getImageBitmap(mActivity,z012MD5Utils.md5("iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"), "iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"));
        }

        return reference_bitmap;
    }

    /**
     * 从文件系统里创建图，并返回，做了zoom 根据width和height
     *
     * @param imageSourcePath
     * @return
     */
    private SoftReference<Bitmap> createScaleBitmapByDecodeFile(z012BaseActivity mActivity, String imageSourcePath,int width,int height) {
        // Filled by resizeScaleImage, or by the built-in image when that call throws.
        Bitmap bitmap;

        try {
            // Reading, decoding and sizing the file all happen in resizeScaleImage. Any exception
            // it throws, for example for a missing or unreadable file, leads to the fallback
            // below.
            bitmap = z012ImageUtil.resizeScaleImage(imageSourcePath,width,height);
        } catch (Exception e) {
            e.printStackTrace();
            // The built-in image is fetched through the memory cache, so it is shared with the
            // placeholder key and is not decoded again.
            bitmap = getImageBitmap(mActivity,z012MD5Utils.md5("iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"), "iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC");
        }

        // A new SoftReference is made even when the bitmap came from the cache. After a failure,
        // the caller's key and the placeholder's MD5 key then refer to one Bitmap, so recycling
        // either entry affects both.
        return new SoftReference<Bitmap>(bitmap);

    }

    /**
     * 从文件系统里创建图，并返回
     *
     * @param imageSourcePath
     * @return
     */
    private SoftReference<Bitmap> createRealBitmapByDecodeFile(z012BaseActivity mActivity, String imageSourcePath, int width, int height) {
        // Filled by resizeRealImage, or by the built-in image when that call throws.
        Bitmap bitmap;

        try {
            // Reading and sizing are delegated to z012ImageUtil.resizeRealImage, with the same
            // width and height that went into the caller's cache key.
            bitmap = z012ImageUtil.resizeRealImage(imageSourcePath, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            // Same shared fallback as the scale variant: the built-in image comes from the memory
            // cache under the MD5 of its string.
            bitmap = getImageBitmap(mActivity,z012MD5Utils.md5("iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"), "iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC");
        }

        // As in the scale variant, the caller's key may end up referring to the shared built-in
        // Bitmap.
        return new SoftReference<Bitmap>(bitmap);
    }

    /**
     * 【将CURRENTACTIVITY图片内存清除】
     *
     * @param _currentActivity
     * @param url
     */
    private void recycleImageBitmap(z012BaseActivity _currentActivity, String url) {
        // A null url skips everything, including the gc request. The entry itself is left in the
        // map; releaseCurrActivityImageBitmap clears the map after recycling every key.
        if (url != null) {
            // The soft reference is looked up by key and its referent read, and the bitmap's pixel
            // memory is freed by recycle below rather than left for the collector.
            SoftReference<Bitmap> bitmap = _currentActivity.imageCache.get(url);
            Bitmap result = bitmap.get();
            // The isRecycled check is needed because several keys can hold one Bitmap. For
            // example, after a failed file decode, both that path key and the placeholder's MD5
            // key hold the built-in image. The first key recycles it, and the second sees it
            // already recycled and skips it.
            if (bitmap != null && result != null && !result.isRecycled()) {
                result.recycle();
            }
            // System.gc() only requests a collection. When called from
            // releaseCurrActivityImageBitmap, it is requested once per cached entry.
            System.gc();
        }
    }

    /**
     * 清除Activity页面的图片缓存
     * @param _currentActivity
     */
    public void releaseCurrActivityImageBitmap(z012BaseActivity _currentActivity) {
        // Works on the activity's own map, so clearing it below empties the cache seen by every
        // later getImage* call for that activity.
        Map<String, SoftReference<Bitmap>> bitmaps = _currentActivity.imageCache;

        // An empty map returns early, so no recycling and no gc request happen.
        int cacheSize = bitmaps.size();

        if (bitmaps == null || cacheSize <= 0) {
            return;
        }

        // recycleImageBitmap only reads the map, so the map is not changed while its entries are
        // iterated. Entries are removed only by the clear that follows the loop.
        for (Map.Entry<String, SoftReference<Bitmap>> entry : bitmaps.entrySet()) {
            // Each key is recycled in turn. Keys that share a Bitmap, such as the built-in
            // placeholder, are handled by the isRecycled check inside recycleImageBitmap.
            recycleImageBitmap(_currentActivity, entry.getKey());
        }

        // After this, any bitmap a view still shows from this cache has been recycled. Those views
        // need new bitmaps, for example through a new getHttpImageBitmap call, before they are
        // drawn again.
        bitmaps.clear();
    }

}
