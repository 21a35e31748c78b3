/*
 * Plays one background track at a time through the players that loadAll creates, and keeps
 * playback going across audio device interruptions. play stops every player before starting a
 * track, and it records the track, the loop count and a state code in shared static fields.
 * playerUpdate, which each player calls as its listener, uses those fields to restart the track on
 * deviceAvailable or to remember it on deviceUnavailable or error. The state is 0 when idle, 1
 * after a start, -1 after a failed stop and -10 while a track waits to be replayed.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

//声音处理
public final class SoundPlayer implements PlayerListener{
    private static SoundPlayer instance;

    public static SoundPlayer getInstance()
    {
      if(instance == null)
        instance = new SoundPlayer();
      return instance;
    }

    private static Player players[] = new Player[8];
    private static VolumeControl volumeControl = null;
    //设置初始音量
    public static short volume = 3;
    private static int state = 0;
    private static int currentTrack = -1;
    private static int loopCount = 0;

    public static byte musicId = 0;
    /**
     * The default of -1 makes setLoopCount repeat the track without end.
     */
    public static byte musicLoopCount = -1;

    /**
     * Fills all eight slots, indexed by the track numbers that play and musicId use. Every call
     * passes a type below 5, so every file opens as audio/midi.
     */
    public final void loadAll()
    {
      try
      {
        players[0] = createPlayer(0, "/menu.mid");
        players[1] = createPlayer(1, "/shop.mid");
        players[2] = createPlayer(1, "/boss.mid");
        players[3] = createPlayer(1, "/juqing1.mid");
        players[4] = createPlayer(1, "/juqing2.mid");
        players[5] = createPlayer(1, "/fire1.mid");
        players[6] = createPlayer(1, "/fire2.mid");
        
        players[7] = createPlayer(2, "/chushi.mid");
        state = 0;
        currentTrack = -1;
        loopCount = 0;
      }
      catch(RuntimeException runtimeexception)
      {
    	runtimeexception.toString();
        runtimeexception.printStackTrace();
      }
    }

    /**
     * Realizes and prefetches the player so that a later start has less to do, and registers this
     * instance as its listener. On an exception the trace is printed and whatever was made so far,
     * possibly null, is returned.
     */
    public final Player createPlayer(int type, String path)
    {
      Player player = null;
      try
      {
        if(type < 5)
        {
          player = Manager.createPlayer("".getClass().getResourceAsStream(path), "audio/midi");
        }
        else
        {
          player = Manager.createPlayer("".getClass().getResourceAsStream(path), "audio/x-wav");
          }
        player.realize();
        player.prefetch();
        player.addPlayerListener(this);
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
      return player;
    }

    private static void play(int track, int loops)
    {
    	
      // Nothing starts while the screen is hidden, when sound is off, when the track is negative
      // or its slot is empty, or when the track is already started (400 is Player.STARTED).
      if(!GameScreen.instance.visible){
    	  return;
      }
      if(!GameScreen.soundOn){
    	  return;
      }
      if(track < 0){
        return;
      }
      try
      {
        if(players[track] == null){
          return;
        }
        if(players[track].getState() == 400){
          return;
        }
        stopAll();
        
        state = 1;
        currentTrack = track;
        loopCount = loops;
        volumeControl = (VolumeControl)players[track].getControl("VolumeControl");
        // The level is volume*20 on the 0–100 scale, so the default of 3 gives 60.
        volumeControl.setLevel(volume * 20);
        players[track].setMediaTime(0L);
        players[track].setLoopCount(loops);
        players[track].start();
      }
      catch(MediaException mediaexception)
      {
        state = -10;
        mediaexception.toString();
        mediaexception.printStackTrace();
      }
    }

    public static void stopAll()
    {
      state = 0;
      currentTrack = -1;
      loopCount = 0;
      try
      {
        for(int i = 0; i < players.length; i++){
          if(players[i] != null)
            players[i].stop();
          }

      }
      catch(MediaException mediaexception)
      {
        state = -1;
        mediaexception.printStackTrace();
      }
    }

    // Stops every track and closes the players, before the program ends. Later plays find no
    // player and do nothing.
    public static void release()
    {
      stopAll();
      for(int i = 0; i < players.length; i++){
        if(players[i] != null){
          players[i].close();
          players[i] = null;
        }
      }
    }

    public final void playerUpdate(Player player, String event, Object eventData)
    {
      try
      {
        // With the game thread gone or the screen hidden, active playback is stopped and the event
        // is otherwise ignored.
        if(GameScreen.instance.gameThread == null || GameScreen.instance.visible==false)
        {
          if(state != 0){
            stopAll();
          }
          return;
        }
        if(event == "deviceAvailable")
        {
          if(state == 1)
          {
            play(currentTrack, loopCount);
          } else
          if(state == -1)
          {
            stopAll();
          } else
          if(state == -10)
          {
            if(GameScreen.getState() == 8)
            {
              if(!GameScreen.paused)
              {
                play(currentTrack, loopCount);
              } else
              {
                stopAll();
              }
            } else
            {
              play(currentTrack, loopCount);
            }
          }
        } else
        if(event == "deviceUnavailable"  || event == "error")
        {
          if(state == -1)
          {
            stopAll();
          } else
          if(state != 0)
          {
            // stopAll clears currentTrack and loopCount, so they are saved first and restored
            // along with state -10. The next deviceAvailable then replays the same track.
            int track = currentTrack;
            int loops = loopCount;
            stopAll();
            state = -10;
            currentTrack = track;
            loopCount = loops;
          }
        }
      }
      catch(Exception exception)
      {
        exception.printStackTrace();
      }
    }

    public static void playCurrent()
    {
      play(musicId, musicLoopCount);
    }

}
