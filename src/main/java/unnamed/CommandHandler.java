/*
 * Carries out one of several bridge actions chosen by the instance's type code, with its arguments
 * taken from a parameter map. The actions post a page-exit task to the main thread, start a
 * download, start the music service, launch an installed app, store a key/value preference, report
 * a registration or event to the analytics SDK, or cancel the active task. Each branch first reads
 * and trims its string parameters. A missing or non-string value, and in some branches an empty
 * one, becomes an error response from ResponseFactory.fromException rather than a thrown
 * exception. Every completed branch returns a ClientResponse with code OK.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalnezo.MainActivity;
import com.jalnezo.api.entry.ClientResponse;
import com.jalnezo.api.entry.ClientResponseCode;
import com.jalnezo.module.anaysis.AnaysisSdk;
import com.jalnezo.module.download.Engine;
import com.jalnezo.module.music.MusicService;

import java.util.Map;
import java.util.Objects;

public final class CommandHandler implements RequestHandler {



    /**
     * Selects the branch in handle. Types 0 to 6 have their own case, and every other value,
     * including 7, falls to the default event-report branch.
     */
    public final int type;

    public CommandHandler(int type) {
        this.type = type;
    }

    public static final CommandHandler MAIN_THREAD = new CommandHandler(0);
    public static final CommandHandler DOWNLOAD = new CommandHandler(1);
    public static final CommandHandler START_MUSIC = new CommandHandler(2);
    public static final CommandHandler LAUNCH_APP = new CommandHandler(3);
    public static final CommandHandler STORE_VALUE = new CommandHandler(4);
    public static final CommandHandler REPORT_REGISTER = new CommandHandler(5);
    public static final CommandHandler CANCEL_TASK = new CommandHandler(6);
    public static final CommandHandler REPORT_EVENT = new CommandHandler(7);


    @Override
    public ClientResponse handle(Map params) {
        switch (type){
            case 0:
                // Posting to the main looper makes the exit task run on the UI thread whatever
                // thread calls handle, and the response is returned before the task runs.
                new Handler(Looper.getMainLooper()).post(PageExitTask.INSTANCE);
                return ClientResponse.success();
            case 1: {
                String id;
                String url;
                try {
                    // requireNonNull throws for an absent key and the cast throws
                    // ClassCastException for a non-string value. Both end in the catch below,
                    // along with the empty-string checks.
                    id = ((String) Objects.requireNonNull(params.get("id"))).trim();
                    url = ((String) Objects.requireNonNull(params.get("url"))).trim();
                    if (id.length() == 0) throw new Exception("not valid id");
                    if (url.length() == 0) throw new Exception("not valid url");
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "download");
                }
                // The response data is the boolean returned by Engine.instance.download.
                boolean started = Engine.instance.download(id, url);
                ClientResponse response = new ClientResponse<>();
                response.setCode(ClientResponseCode.OK);
                response.setData(started);
                return response;
            }
            case 2: {
                String cmd;
                String url;
                try {
                    // Unlike the other branches, these parameters are optional: a missing command
                    // becomes an empty string and a missing url becomes null. Only a non-string
                    // value reaches the catch.
                    cmd = params.get("command")!=null ? (String) params.get("command") : "";
                    url = params.get("url")!=null ? ((String) params.get("url")).trim() : null;
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "store");
                }
                Bundle args = new Bundle();
                args.putString("command", cmd);
                // A blank url is left out of the bundle, so the service gets no url extra instead
                // of an empty one.
                if (url != null && url.trim().length() > 0) {
                    args.putString("url", url);
                }
                Intent booterIntent = new Intent(MainActivity.instance, MusicService.class);
                booterIntent.putExtras(args);
                // Relies on MainActivity.instance being set before this branch runs. The service
                // is started with the built bundle as intent extras.
                MainActivity.instance.startService(booterIntent);
                ClientResponse response = new ClientResponse<>();
                response.setCode(ClientResponseCode.OK);
                response.setData(null);
                return response;
            }
            case 3: {
                String name;
                try {
                    name = ((String) Objects.requireNonNull(params.get("name"))).trim();
                    if (name.length() == 0) throw new Exception("not valid name");
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "install");
                }

                // getLaunchIntentForPackage returns null when the package has no launch activity
                // or is not installed. In that case nothing starts, but the response is still OK.
                Intent intent = MainActivity.instance.getPackageManager().getLaunchIntentForPackage(name);
                if (intent != null) {
                    MainActivity.instance.startActivity(intent);
                }
                ClientResponse response = new ClientResponse<>();
                response.setCode(ClientResponseCode.OK);
                response.setData(null);
                return response;
            }
            case 4: {
                String key;
                String value;
                try {
                    key = ((String) Objects.requireNonNull(params.get("key"))).trim();
                    value = ((String) Objects.requireNonNull(params.get("value"))).trim();
                    // Both casts run before the emptiness checks. For example, with key "  " and
                    // no value, requireNonNull on value fails first, so the reported error is
                    // about the value, not the empty key.
                    if (key.length() == 0) throw new Exception("not valid key");
                    if (value.length() == 0) throw new Exception("not valid value");
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "store");
                }

                PreferenceStore.put(key, value);
                ClientResponse response = new ClientResponse<>();
                response.setCode(ClientResponseCode.OK);
                response.setData(null);
                return response;
            }
            case 5: {
                String cyId;
                String userId;
                try {
                    // These ids only need to be present strings; values that are empty after
                    // trimming are passed through unchanged.
                    cyId = ((String) Objects.requireNonNull(params.get("cy_id"))).trim();
                    userId = ((String) Objects.requireNonNull(params.get("user_id"))).trim();
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "store");
                }

                AnaysisSdk.getInstance().reportRegister(cyId, userId);
                ClientResponse response = new ClientResponse<>();
                response.setCode(ClientResponseCode.OK);
                response.setData(null);
                return response;
            }
            case 6: {
                // Reads the shared static once into a local, so the null check and the cancel
                // apply to the same task.
                ActiveTask activeTask = WebViewHolder.activeTask;
                if (activeTask != null) {
                    activeTask.cancel();
                }
                ClientResponse response = new ClientResponse<>();
                response.setCode(ClientResponseCode.OK);
                response.setData(null);
                return response;
            }
            default: {
                String cyId;
                String userId;
                String logType;
                try {
                    // Needs the same ids as case 5 plus log_type. The fourth argument to
                    // reportEvent is always null here.
                    cyId = ((String) Objects.requireNonNull(params.get("cy_id"))).trim();
                    userId = ((String) Objects.requireNonNull(params.get("user_id"))).trim();
                    logType = ((String) Objects.requireNonNull(params.get("log_type"))).trim();
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "store");
                }

                AnaysisSdk.getInstance().reportEvent(cyId, userId, logType, null);
                ClientResponse response = new ClientResponse<>();
                response.setCode(ClientResponseCode.OK);
                response.setData(null);
                return response;
            }

        }
    }
}
