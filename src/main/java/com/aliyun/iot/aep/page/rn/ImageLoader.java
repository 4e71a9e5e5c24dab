/*
 * Wraps Fresco's image pipeline to load image backgrounds: prefetch only warms the disk cache,
 * while fetch decodes a bitmap for display. Both ignore null values and any background whose type
 * is not Image.
 */
package com.aliyun.iot.aep.page.rn;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import unnamed.BackgroundValue;
import unnamed.BackgroundValue.BackgroundType;

public class ImageLoader {

    /**
     * The argument sets the number of threads for CPU-bound work. Prefetch callbacks use its
     * background-task executor.
     */
    private static final DefaultExecutorSupplier PREFETCH_EXECUTORS = new DefaultExecutorSupplier(1);

    public static void prefetch(BackgroundValue background, BaseDataSubscriber subscriber) {
        if (background == null) {
            return;
        }

        if (background.getType() != BackgroundType.Image) {
            return;
        }

        // FULL_FETCH allows the pipeline to go to the network when the image is not already
        // cached.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(background.getValue())
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        // The prefetch starts even when no subscriber is given. The subscriber only observes
        // completion.
        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(request, null);
        if (subscriber != null) {
            // Callbacks run on a shared background executor, not on the UI thread.
            dataSource.subscribe(subscriber, PREFETCH_EXECUTORS.forBackgroundTasks());
        }
    }

    /**
     * Returns null for non-image backgrounds. Otherwise it returns the data source, so the caller
     * can close it to release the decoded image or cancel the request.
     */
    public static DataSource fetch(BackgroundValue background, ResizeOptions options, BaseDataSubscriber subscriber) {
        if (background == null) {
            return null;
        }

        if (background.getType() != BackgroundType.Image) {
            return null;
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(background.getValue())
                .setRequestPriority(Priority.HIGH)
                .setResizeOptions(options)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // Results are delivered on the UI thread, so the subscriber can set views directly.
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
        return dataSource;
    }


}
