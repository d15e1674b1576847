package api;

import Models.Story;
import Models.friendStory;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zentelin.lockscreen.com.App;
import com.zentelin.lockscreen.com.R;
import com.zentelin.lockscreen.com.Utils.prefloader;

import interfaces.onDataInterface;

import java.util.List;

/**
 * Calls the stories server at the pref "server", or else at R.string.server. Sign-in gives the key
 * that the friends and stories requests carry. Results reach the callback on the UI thread.
 */
public class fbApi {

    public void login(String email, String password, onDataInterface callback) {
        deliver(Ion.with(App.c()).load("POST", url("login"))
                .setBodyParameter("email", email)
                .setBodyParameter("password", password)
                .as(new TypeToken<String>() {}), callback);
    }

    public void loadFriends(onDataInterface callback) {
        deliver(Ion.with(App.c()).load(url("friends"))
                .addQuery("key", prefloader.LoadPrefString("key"))
                .as(new TypeToken<List<friendStory>>() {}), callback);
    }

    public void loadFriendStories(onDataInterface callback, String id) {
        deliver(Ion.with(App.c()).load(url("stories"))
                .addQuery("key", prefloader.LoadPrefString("key"))
                .addQuery("id", id)
                .as(new TypeToken<List<Story>>() {}), callback);
    }

    static String url(String path) {
        String server = prefloader.LoadPrefString("server");
        return (server.length() == 0 ? App.c().getString(R.string.server) : server) + path;
    }

    /** Hands the result to onLoaded when the server answered 200, else the error to onFaild. */
    public static <T> void deliver(ResponseFuture<T> request, final onDataInterface callback) {
        request.withResponse().setCallback(new FutureCallback<Response<T>>() {
            @Override
            public void onCompleted(Exception e, Response<T> response) {
                if (e == null && response.getException() == null && response.getHeaders().code() == 200) {
                    callback.onLoaded(response.getResult());
                } else {
                    callback.onFaild(e != null ? e : response.getHeaders().message());
                }
            }
        });
    }
}
