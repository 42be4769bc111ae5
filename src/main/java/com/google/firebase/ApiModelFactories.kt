/*
 * Wraps the constructors of Android media builders, a codec performance point and a priority queue
 * in top-level factory functions, and defines empty functions with no effect.
 */
package com.google.firebase

import android.media.AudioTrack
import android.media.MediaCodecInfo
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.TrackChangeEvent
import java.util.Comparator
import java.util.PriorityQueue

fun newAudioTrackBuilder(): AudioTrack.Builder = AudioTrack.Builder()

fun newTrackChangeEventBuilder(trackType: Int): TrackChangeEvent.Builder =
    TrackChangeEvent.Builder(trackType)

fun newPlaybackErrorEventBuilder(): PlaybackErrorEvent.Builder = PlaybackErrorEvent.Builder()

/**
 * The queue starts empty and orders its elements only by the given comparator, so poll returns the
 * element that the comparator ranks lowest.
 */
fun <T> newPriorityQueue(comparator: Comparator<in T>): PriorityQueue<T> = PriorityQueue(comparator)

fun newPerformancePoint(width: Int, height: Int, frameRate: Int): MediaCodecInfo.VideoCapabilities.PerformancePoint =
    MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate)

// Empty stubs that intentionally do nothing.
fun noOp() {}

fun doNothing() {}

fun skip() {}

fun ignore() {}
