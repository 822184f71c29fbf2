package com.brirevan.game.engine.support;

import android.util.Log;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Spine动画工具类
 */
public class SpineAnimationHelper {

    private static final String logTag = SpineAnimationHelper.class.getSimpleName();

    /**
     * 读取骨骼文件（.json或二进制.skel）中的全部动画名称，不需要图集和GL环境
     *
     * @param skeletonFile 骨骼文件
     * @return 动画名称列表，读取失败时为空列表
     */
    public static List<String> getAnimationNames(FileHandle skeletonFile) {
        List<String> names = new ArrayList<>();
        try {
            if ("json".equalsIgnoreCase(skeletonFile.extension())) {
                JsonValue root = new JsonReader().parse(skeletonFile);
                JsonValue animations = root.get("animations");
                for (JsonValue animation = animations == null ? null : animations.child;
                     animation != null; animation = animation.next) {
                    names.add(animation.name);
                }
            } else {
                SkeletonData skeletonData = new SkeletonBinary(new NoRegionAttachmentLoader())
                        .readSkeletonData(skeletonFile);
                Array<Animation> animations = skeletonData.getAnimations();
                for (Animation animation : animations) {
                    names.add(animation.getName());
                }
            }
        } catch (Exception e) {
            Log.w(logTag, "getAnimationNames fail: " + skeletonFile, e);
        }
        return names;
    }

    /**
     * 只读取骨骼数据时使用：贴片不关联图集区域
     */
    private static class NoRegionAttachmentLoader implements AttachmentLoader {
        @Override
        public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
            return new RegionAttachment(name);
        }

        @Override
        public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
            return new MeshAttachment(name);
        }

        @Override
        public BoundingBoxAttachment newBoundingBoxAttachment(Skin skin, String name) {
            return new BoundingBoxAttachment(name);
        }

        @Override
        public ClippingAttachment newClippingAttachment(Skin skin, String name) {
            return new ClippingAttachment(name);
        }

        @Override
        public PathAttachment newPathAttachment(Skin skin, String name) {
            return new PathAttachment(name);
        }

        @Override
        public PointAttachment newPointAttachment(Skin skin, String name) {
            return new PointAttachment(name);
        }
    }
}
