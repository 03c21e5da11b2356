/*
 * Checks the background music path from page to service. Each step calls startMusic through the
 * page's bridge, takes the service intent Robolectric recorded, and hands it to MusicService by
 * hand, because Robolectric records started services instead of running them. A fake media entry
 * for the URL lets the shadow player prepare after a set delay. The test then checks that the
 * player plays, pauses, resumes, and is released on stop.
 */
package com.jalnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalnezo.module.music.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The page's background music: startMusic starts MusicService with its command.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {

    /**
     * The first play passes this URL with spaces around it, and the player's data source must
     * equal the bare URL.
     */
    private static final String URL = "https://app.example/100001/music/bgm.mp3";

    private AppPage page;

    @Before
    public void startApp() {
        page = new AppPage();
    }

    @After
    public void closeApp() {
        page.close();
    }

    @Test
    public void startMusicPlaysPausesResumesAndStops() throws Exception {
        // The shadow media entry sets a 180 000 ms duration and a 100 ms preparation delay, which
        // is why the looper is idled for exactly 100 ms below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(180_000, 100));

        // The first intent goes through create() and then startCommand with flags 0 and start id
        // 1; later commands reuse the same service with start ids 2, 3 and 4.
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class,
                musicCommand("{\"command\":\"play\",\"url\":\" " + URL + " \"}")).create().startCommand(0, 1);
        MusicService service = controller.get();
        assertFalse(service.player.isPlaying());
        // Prepared after its delay, then started by the prepared listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(service.player.isPlaying());
        assertEquals(DataSource.toDataSource(URL), shadowOf(service.player).getDataSource());

        service.onStartCommand(musicCommand("{\"command\":\"pause\"}"), 0, 2);
        assertFalse(service.player.isPlaying());
        // A play without a url resumes the existing player instead of preparing a new one.
        service.onStartCommand(musicCommand("{\"command\":\"play\"}"), 0, 3);
        assertTrue(service.player.isPlaying());

        service.onStartCommand(musicCommand("{\"command\":\"stop\"}"), 0, 4);
        // Stop releases the player, leaves the field null and ends the service through stopSelf.
        assertNull(service.player);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The service intent the page's startMusic call started. */
    private Intent musicCommand(String paramsJson) throws Exception {
        // The bridge must answer code 0 before any intent is expected; getNextStartedService then
        // consumes the recorded intent, so each command is read exactly once.
        assertEquals(0, page.call("startMusic", paramsJson).get("code").asInt());
        Intent intent = shadowOf(page.main.get()).getNextStartedService();
        assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
