package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;

public final class PlaybackState {

  /**
   * A key built from a fresh Object, shared by the period and the loading period of the initial
   * state.
   */
  public static final MediaPeriodId DUMMY_MEDIA_PERIOD_ID = new MediaPeriodId(new Object());

  public final Timeline timeline;

  public final Object manifest;

  public final MediaPeriodId periodId;

  public final long requestedContentPositionUs;

  public final long startPositionUs;

  public final int playbackState;

  public final boolean isLoading;

  public final TrackGroupArray trackGroups;

  public final TrackSelectorResult trackSelectorResult;
  public final MediaPeriodId loadingMediaPeriodId;
  /**
   * Only these three are mutable; volatile makes each write visible to other threads, but the
   * three are not updated together atomically.
   */
  public volatile long bufferedPositionUs;
  public volatile long totalBufferedDurationUs;
  public volatile long positionUs;

  public PlaybackState(
      Timeline timeline,
      Object manifest,
      MediaPeriodId periodId,
      long requestedContentPositionUs,
      long startPositionUs,
      int playbackState,
      boolean isLoading,
      TrackGroupArray trackGroups,
      TrackSelectorResult trackSelectorResult,
      MediaPeriodId loadingMediaPeriodId,
      long bufferedPositionUs,
      long totalBufferedDurationUs,
      long positionUs) {
    this.timeline = timeline;
    this.manifest = manifest;
    this.periodId = periodId;
    this.requestedContentPositionUs = requestedContentPositionUs;
    this.startPositionUs = startPositionUs;
    this.playbackState = playbackState;
    this.isLoading = isLoading;
    this.trackGroups = trackGroups;
    this.trackSelectorResult = trackSelectorResult;
    this.loadingMediaPeriodId = loadingMediaPeriodId;
    this.bufferedPositionUs = bufferedPositionUs;
    this.totalBufferedDurationUs = totalBufferedDurationUs;
    this.positionUs = positionUs;
  }

  /**
   * Every position starts at startPositionUs and the buffered duration at 0. For example,
   * createInitial(5000, r) gives requested, buffered and current positions of 5000, and a
   * startPositionUs of Long.MIN_VALUE + 1.
   */
  public static PlaybackState createInitial(long startPositionUs,
      TrackSelectorResult emptyTrackSelectorResult) {
    return new PlaybackState(Timeline.EMPTY, null,
        DUMMY_MEDIA_PERIOD_ID, startPositionUs,
        C.TIME_UNSET,
        Player.STATE_IDLE, false, TrackGroupArray.EMPTY,
        emptyTrackSelectorResult,
        DUMMY_MEDIA_PERIOD_ID,
        startPositionUs, 0, startPositionUs);
  }

  /**
   * The window argument is filled in by getWindow and used as scratch. The result is the first
   * period of whichever window comes first in the given shuffle order.
   */
  public MediaPeriodId getPeriodIdForWindow(boolean shuffleModeEnabled, Timeline.Window window) {
    if (timeline.isEmpty()) {
      // An empty timeline has no windows, so the placeholder id is used.
      return DUMMY_MEDIA_PERIOD_ID;
    }
    Timeline timeline = this.timeline;
    int windowIndex = timeline.getFirstWindowIndex(shuffleModeEnabled);
    int periodIndex = timeline.getWindow(windowIndex, window).firstPeriodIndex;
    return new MediaPeriodId(timeline.getUidOfPeriod(periodIndex));

  }

  /**
   * Moving to a new period also makes it the loading period. Buffering restarts at positionUs with
   * zero total buffered duration, because nothing at the new position is buffered yet.
   */
  public PlaybackState withNewPeriodPosition(MediaPeriodId periodId, long positionUs,
      long contentPositionUs) {
    // positionUs goes into requestedContentPositionUs. The content position reaches
    // startPositionUs only for ad periods; other periods get Long.MIN_VALUE + 1.
    return new PlaybackState(timeline, manifest, periodId, positionUs,
        periodId.isAd() ? contentPositionUs : C.TIME_UNSET,
        playbackState, isLoading,
        trackGroups, trackSelectorResult,
        periodId,
        positionUs, 0, positionUs);
  }

  public PlaybackState withUpdatedPositions(MediaPeriodId periodId, long positionUs,
      long contentPositionUs, long totalBufferedDurationUs) {
    // Unlike withNewPeriodPosition, this keeps the loading period and bufferedPositionUs and only
    // replaces the total buffered duration.
    return new PlaybackState(timeline, manifest, periodId, positionUs,
        periodId.isAd() ? contentPositionUs : C.TIME_UNSET,
        playbackState, isLoading,
        trackGroups, trackSelectorResult,
        loadingMediaPeriodId, bufferedPositionUs,
        totalBufferedDurationUs, positionUs);
  }

  /**
   * Copies playback state with the new timeline.
   *
   * @param timeline The new timeline.
   * @param manifest The new manifest.
   * @return Copied playback state with the new timeline.
   */
  public PlaybackState withTimeline(Timeline timeline, Object manifest) {
    // Each with* copy reads the volatile positions once, so a write racing with the copy may land
    // only in the old object.
    return new PlaybackState(timeline, manifest, periodId, requestedContentPositionUs,
        startPositionUs,
        playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId,
        bufferedPositionUs, totalBufferedDurationUs, positionUs);
  }

  /**
   * Copies playback state with the new player state.
   *
   * @param playbackState The new playback state.
   * @return Copied playback state with the new playback state.
   */
  public PlaybackState withPlaybackState(int playbackState) {
    return new PlaybackState(timeline, manifest, periodId, requestedContentPositionUs,
        startPositionUs,
        playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId,
        bufferedPositionUs, totalBufferedDurationUs, positionUs);
  }

  /**
   * Copies playback state with the new loading state.
   *
   * @param isLoading Whether the source is currently loading.
   * @return Copied playback state with the new loading state.
   */
  public PlaybackState withLoading(boolean isLoading) {
    return new PlaybackState(timeline, manifest, periodId, requestedContentPositionUs,
        startPositionUs,
        playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId,
        bufferedPositionUs, totalBufferedDurationUs, positionUs);
  }

  /**
   * Copies playback state with the new track information.
   *
   * @param trackGroups The new track groups.
   * @param trackSelectorResult The new track selector result.
   * @return Copied playback state with the new track groups and selections.
   */
  public PlaybackState withTrackInfo(TrackGroupArray trackGroups,
      TrackSelectorResult trackSelectorResult) {
    return new PlaybackState(timeline, manifest, periodId, requestedContentPositionUs,
        startPositionUs,
        playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId,
        bufferedPositionUs, totalBufferedDurationUs, positionUs);
  }

  /**
   * Copies playback state with the new loading media period.
   *
   * @param loadingMediaPeriodId The new loading media period.
   * @return Copied playback state with the new media period id.
   */
  public PlaybackState withLoadingMediaPeriod(MediaPeriodId loadingMediaPeriodId) {
    return new PlaybackState(timeline, manifest, periodId, requestedContentPositionUs,
        startPositionUs,
        playbackState, isLoading, trackGroups, trackSelectorResult, loadingMediaPeriodId,
        bufferedPositionUs, totalBufferedDurationUs, positionUs);
  }

}
