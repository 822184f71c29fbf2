package com.brirevan.speech.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import com.brirevan.speech.IAsrInterface;
import com.brirevan.speech.ICallbackResultListener;
import com.brirevan.speech.RecogResult;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Background: another app binds the speech service by its action and has a recording recognised; what
 * the engine answers comes back through the callback it registered.
 */
public class AsrServiceTest extends WatchTest {

    @Test
    public void otherAppGetsTheEnginesAnswerForAFile() throws Exception {
        // the system finds the service by the action and hands its binder to the other app
        Intent bind = new Intent("com.brirevan.speech.asrservice").setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(bind, 0);
        assertNotNull(resolved);
        assertEquals(AsrService.class.getName(), resolved.serviceInfo.name);
        AsrService service = Robolectric.buildService(AsrService.class, bind).create().get();
        IAsrInterface asr = IAsrInterface.Stub.asInterface(service.onBind(bind));

        final List<String> heard = new ArrayList<>();
        final RecogResult[] answer = new RecogResult[1];
        asr.registerCallback(new ICallbackResultListener.Stub() {
            @Override
            public void onPartialResult(String s) {
                heard.add("partial " + s);
            }

            @Override
            public void onFinalResult(String s) {
                heard.add("final " + s);
            }

            @Override
            public void onStart() {
                heard.add("exit");
            }

            @Override
            public void onRecognized(int type, int error, String desc, RecogResult result) {
                heard.add("error " + type + "/" + error);
                answer[0] = result;
            }
        });
        File pcm = File.createTempFile("speech", ".pcm");
        Files.write(pcm.toPath(), new byte[16000]);
        asr.setParameter(pcm.getPath());
        for (int i = 0; i < 10 && !heard.contains("exit"); i++) {
            WatchSystem.settle();
        }
        // the stand-in has no engine: it answers with an error, then ends the session
        assertEquals("[error 5/5000, exit]", heard.toString());
        assertTrue(answer[0].hasError());
        assertNull(asr.getVersion());
    }

    @Test
    public void aClientWhoseCallFailsDoesNotKeepTheAnswerFromTheOthers() throws Exception {
        Intent bind = new Intent("com.brirevan.speech.asrservice").setPackage(app.getPackageName());
        AsrService service = Robolectric.buildService(AsrService.class, bind).create().get();
        IAsrInterface asr = IAsrInterface.Stub.asInterface(service.onBind(bind));
        // two apps registered; each one's binder call fails after it took the event
        final List<String> heard = new ArrayList<>();
        for (final String client : new String[] {"a", "b"}) {
            asr.registerCallback(new ICallbackResultListener.Stub() {
                @Override
                public void onPartialResult(String s) throws RemoteException {
                    throw new RemoteException();
                }

                @Override
                public void onFinalResult(String s) throws RemoteException {
                    throw new RemoteException();
                }

                @Override
                public void onStart() throws RemoteException {
                    heard.add(client + " exit");
                    throw new RemoteException();
                }

                @Override
                public void onRecognized(int type, int error, String desc, RecogResult result) throws RemoteException {
                    heard.add(client + " error");
                    throw new RemoteException();
                }
            });
        }
        File pcm = File.createTempFile("speech", ".pcm");
        Files.write(pcm.toPath(), new byte[16000]);
        asr.setParameter(pcm.getPath());
        for (int i = 0; i < 10 && heard.size() < 4; i++) {
            WatchSystem.settle();
        }
        // both apps got the error and the end of the session
        assertEquals(4, heard.size());
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("a error", "b error", "a exit", "b exit")));
    }
}
