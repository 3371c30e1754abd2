/*
 * Resolves avatars for users, groups, system groups and a helper account, either by pushing a URI
 * into a Displayable or by returning a Bitmap. The display methods try a known portrait URI first,
 * then a cached user detail, then an asynchronous client lookup. When no picture exists they
 * generate a text avatar and save it to a file. The Displayable's tag holds the UserInfo it was
 * bound to, and callbacks compare against it so late results do not land on a rebound view. The
 * Bitmap methods block the calling thread on a CountDownLatch until the client callback or Fresco
 * fetch ends, and they return the generated unknown avatar when a lookup or download yields
 * nothing. getChatTargetBitmap runs them on the client's executor and hands the result to
 * onSuccessMainThread.
 */
package com.zalmevel.teams.imkit.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.widget.Displayable;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.AppUtils;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class AvatarDisplay {
    private static final String TAG = AvatarDisplay.class.getSimpleName();
    /**
     * Cache key for the unknown avatar's file, so that image is generated once and then decoded
     * from disk.
     */
    private static final String UNKNOWN_ID = "00000";

    public static void displayPersonalAvatar(final Displayable displayable, final UserInfo userInfo) {

        // The tag is set before any asynchronous work so the callbacks below can tell whether this
        // displayable has since been bound to another user.
        displayable.setTag(userInfo);

        // Helper accounts always show a fixed remote logo and skip all lookups.
        if (userInfo.isHelper()) {
            String helperAvatar = "http://cdn.imvendor.example/app/img/logo/logo-72.png";
            displayable.setImageURI(helperAvatar);
        } else if (userInfo.getPortraitUri() != null) {
            displayable.setImageURI(userInfo.getPortraitUri());
        } else {
            final UserDetail userDetail = CacheUtils.getCachedUserDetail(userInfo.getCid(), userInfo.getUid());
            if (userDetail == null) {
                // Shows the bundled default avatar at once through a res: URI built from its
                // resource id, while the user detail is fetched.
                displayable.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.et_ic_default_avatar)).build());

                TalriLiaClient.getInstance().getUserInfo(userInfo, new ResultCallback<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail userDetailInfo) {
                        // Drops the result when the detail carries a user that no longer equals
                        // the displayable's tag. A detail with no user is still applied.
                        if (userDetailInfo.getUser() != null && !userDetailInfo.getUser().equals(displayable.getTag())) {
                            return;
                        }

                        String head_pic = userDetailInfo.getHead_pic();
                        // Copies the name first because drawPersonalAvatar uses it both as the
                        // avatar file key and as the generated text.
                        userInfo.setName(userDetailInfo.getName());
                        if (TextUtils.isEmpty(head_pic)) {
                            drawPersonalAvatar(displayable, userInfo);
                        } else {
                            // Stores the thumbnail URL as portraitUri, so the next call for this
                            // UserInfo takes the early portraitUri branch with no lookup.
                            userInfo.setPortraitUri(Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageThumbnailUrl(head_pic)));
                            displayable.setImageURI(userInfo.getPortraitUri());
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        WLog.e(TAG, "getUserInfo..." + msg);
                    }
                });
            } else {
                // Same handling as the callback above, but done synchronously from the cached
                // detail.
                userInfo.setName(userDetail.getName());
                if (TextUtils.isEmpty(userDetail.getHead_pic())) {
                    drawPersonalAvatar(displayable, userInfo);
                } else {
                    userInfo.setPortraitUri(Uri.parse(TalriLiaClient.getFileUrlGenerator().getImageThumbnailUrl(userDetail.getHead_pic())));
                    displayable.setImageURI(userInfo.getPortraitUri());
                }
            }
        }
    }

    /**
     * Shows a generated text avatar for the user. It reuses the file cached under the user's name
     * if one exists. Otherwise it generates the bitmap on the client executor, writes it to that
     * file, and posts setImageURI back through MainHandler.
     */
    private static void drawPersonalAvatar(final Displayable displayable, final UserInfo userInfo) {
        displayable.setTag(userInfo);
        final File avatarFile = AppUtils.getCachedAvatar(getUserAvatarId(userInfo));
        if (avatarFile.exists()) {
            displayable.setImageURI(avatarFile.toURI().toString());
        } else {
            TalriLiaClient.getInstance().getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    // Skips the generation work if the displayable was rebound before this task
                    // ran.
                    if (!userInfo.equals(displayable.getTag())) {
                        return;
                    }

                    Bitmap result = TalriLia.getPersonalAvatarGenerator().generate(userInfo.getName());
                    Utility.saveBitmapToFile(result, avatarFile);

                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            displayable.setImageURI(avatarFile.toURI().toString());
                        }
                    });
                }
            });
        }
    }

    /**
     * The generated-avatar file is keyed by display name, so users with the same name share one
     * cached file.
     */
    private static String getUserAvatarId(UserInfo userInfo) {
        return userInfo.getName();
    }

    /**
     * Uses the group's avatar URI when present; otherwise it fetches the group info
     * asynchronously.
     */
    public static void displayGroupAvatar(final Displayable displayable, GroupInfo groupInfo) {
        if (groupInfo.avatar != null) {
            displayable.setImageURI(groupInfo.avatar);
        } else {
            displayGroupAvatar(displayable, groupInfo.groupId, groupInfo.type);
        }
    }

    /**
     * On error nothing is set, so the displayable keeps whatever image it already had.
     */
    public static void displayGroupAvatar(final Displayable displayable, String groupId, int type) {
        TalriLiaClient.getInstance().getGroupInfo(type, groupId, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                displayable.setImageURI(groupInfo.avatar);
            }

            @Override
            public void onError(ErrorMsg msg) {

            }
        });
    }

    /**
     * Without a remote avatar, returns a file URI built from the cached avatar path for the group
     * id.
     */
    public static Uri getGroupAvatar(GroupInfo groupInfo) {
        if (groupInfo.avatar != null) {
            return groupInfo.avatar;
        } else {
            return Uri.parse("file://" + AppUtils.getCachedAvatar(groupInfo.groupId).getPath());
        }
    }

    /**
     * Blocks until the user's avatar bitmap is available. A cached or fetched detail with a head
     * picture gives the downloaded thumbnail. A detail without one gives a text avatar generated
     * from the name and cached under the uid. No detail at all gives the unknown avatar.
     */
    public static Bitmap getPersonalAvatarBitmap(User user) {
        final ObjectWrapper objectWrapper = new ObjectWrapper();
        final CountDownLatch latch = new CountDownLatch(1);

        UserDetail userDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());

        if (userDetail == null) {
            TalriLiaClient.getInstance().getUserInfo(user, new ResultCallback<UserDetail>() {
                @Override
                public void onSuccess(UserDetail userDetail) {
                    // ObjectWrapper carries the result out of the anonymous callback, which can
                    // only capture effectively final locals.
                    objectWrapper.object = userDetail;
                    latch.countDown();
                }

                @Override
                public void onError(ErrorMsg msg) {
                    latch.countDown();
                }
            });

            try {
                // If the wait is interrupted, the stack trace is printed and the wrapper may still
                // be null, which leads to the unknown avatar.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // instanceof is also false for null, which covers both onError and interruption.
            if (objectWrapper.object instanceof UserDetail) {
                userDetail = (UserDetail) objectWrapper.object;
            }
        }

        if (userDetail != null) {
            String head_url = userDetail.getHead_pic();
            if (TextUtils.isEmpty(head_url)) {
                return getDefaultAvatarBitmap(user.getUid(), userDetail.getName());
            } else {
                return downloadBitmap(TalriLiaClient.getFileUrlGenerator().getImageThumbnailUrl(head_url), user.getUid());
            }
        } else {
            return getUnknownAvatarBitmap();
        }
    }

    /**
     * Fetches a decoded image through the Fresco pipeline and waits for it on the calling thread.
     * Any failure, null bitmap or exception falls back to the unknown avatar.
     */
    private static Bitmap downloadBitmap(String url, String cachePath) {
        Bitmap result = null;
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            final ObjectWrapper objectWrapper = new ObjectWrapper();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), null);
            try {
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        // Copies the bitmap because Fresco only guarantees the delivered bitmap
                        // while the callback runs, and the data source is closed right after the
                        // wait.
                        objectWrapper.object = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
                        latch.countDown();
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        latch.countDown();
                    }
                }, CallerThreadExecutor.getInstance());
                latch.await();
            } finally {
                // Closing in finally releases the pipeline request even when the await throws.
                dataSource.close();
            }

            if (objectWrapper.object != null) {
                result = (Bitmap) objectWrapper.object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result != null ? result : getUnknownAvatarBitmap();
    }

    /**
     * The unknown avatar is generated from the localized "unknown" string and cached under
     * UNKNOWN_ID.
     */
    public static Bitmap getUnknownAvatarBitmap() {
        return getDefaultAvatarBitmap(UNKNOWN_ID, ResourcesUtils.getString(R.string.et_unknown));
    }

    /**
     * Returns the bitmap cached under name, or generates one from text and saves it there. For
     * example, the first call with uid "42" and text "Ann" writes the file. Later calls with "42"
     * decode that file even if the text has changed since.
     */
    public static Bitmap getDefaultAvatarBitmap(String name, String text) {
        File defalutAvatarFile = AppUtils.getCachedAvatar(name);
        if (defalutAvatarFile.exists()) {
            return NBSBitmapFactoryInstrumentation.decodeFile(defalutAvatarFile.getPath());
        }

        Bitmap unknownAvatarBitmap = TalriLia.getPersonalAvatarGenerator().generate(text);
        Utility.saveBitmapToFile(unknownAvatarBitmap, defalutAvatarFile);
        return unknownAvatarBitmap;
    }

    /**
     * Blocks on the group info lookup. A group with no avatar gets the bundled default group
     * drawable, otherwise its avatar URI is downloaded, and a failed lookup gives the unknown
     * avatar.
     */
    public static Bitmap getGroupAvatarBitmap(String groupId, int type) {
        final ObjectWrapper objectWrapper = new ObjectWrapper();
        final CountDownLatch latch = new CountDownLatch(1);
        TalriLiaClient.getInstance().getGroupInfo(type, groupId, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                objectWrapper.object = groupInfo;
                latch.countDown();
            }

            @Override
            public void onError(ErrorMsg msg) {
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (objectWrapper.object instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) objectWrapper.object;
            if (groupInfo.avatar == null) {
                return NBSBitmapFactoryInstrumentation.decodeResource(TalriLiaClient.getContext().getResources(), R.drawable.et_ic_default_group_avatar);
            } else {
                return downloadBitmap(groupInfo.avatar.toString(), groupId);
            }
        } else {
            return getUnknownAvatarBitmap();
        }
    }

    /**
     * Like the group case, but the avatar value goes through getImageOriginUrl rather than a
     * thumbnail URL. A system group without an avatar gets a text avatar from its name, cached
     * under its id.
     */
    public static Bitmap getSystemGroupAvatarBitmap(long id) {
        final ObjectWrapper objectWrapper = new ObjectWrapper();
        final CountDownLatch latch = new CountDownLatch(1);
        TalriLiaClient.getInstance().getSysMsgGroupInfo(id, new ResultCallback<UISysGroup>() {
            @Override
            public void onSuccess(UISysGroup groupInfo) {
                objectWrapper.object = groupInfo;
                latch.countDown();
            }

            @Override
            public void onError(ErrorMsg msg) {
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (objectWrapper.object instanceof UISysGroup) {
            UISysGroup sysGroupInfo = (UISysGroup) objectWrapper.object;
            if (sysGroupInfo.avatar == null) {
                return getDefaultAvatarBitmap(String.valueOf(id), sysGroupInfo.name);
            } else {
                return downloadBitmap(TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(sysGroupInfo.avatar), String.valueOf(id));
            }
        } else {
            return getUnknownAvatarBitmap();
        }
    }

    /**
     * Runs the blocking lookups on the client executor and picks one by conversation type. The
     * helper type downloads the fixed logo, and any other type gets the unknown avatar.
     */
    public static void getChatTargetBitmap(final ChatTarget chatTarget, final ResultCallback<Bitmap> resultCallback) {
        TalriLiaClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    bitmap = AvatarDisplay.getPersonalAvatarBitmap(new User(chatTarget.getrCid(), chatTarget.getrUid()));
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    bitmap = AvatarDisplay.getGroupAvatarBitmap(chatTarget.getGroupId(), chatTarget.getGroupType());
                } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
                    bitmap = AvatarDisplay.getSystemGroupAvatarBitmap(chatTarget.getSysGroupId());
                } else if (chatTarget.getConversationType() == ConversationType.HELPER) {
                    String helperAvatar = "http://cdn.imvendor.example/app/img/logo/logo-72.png";
                    bitmap = AvatarDisplay.downloadBitmap(helperAvatar, "1000010000");
                } else {
                    bitmap = AvatarDisplay.getUnknownAvatarBitmap();
                }

                resultCallback.onSuccessMainThread(bitmap);
            }
        });
    }

    /**
     * Mutable holder that lets a callback pass its result back to the waiting method.
     */
    private static class ObjectWrapper {
        Object object;
    }
}
