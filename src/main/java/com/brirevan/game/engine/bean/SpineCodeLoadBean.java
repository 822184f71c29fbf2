package com.brirevan.game.engine.bean;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.attachments.Attachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加载完成的一个Spine角色：骨骼、动画状态，以及各部件插槽与贴片的对应关系
 */
public class SpineCodeLoadBean {
    private final Skeleton skeleton;
    private final AnimationState animationState;
    private final List<SkinKey> skinKeys = new ArrayList<>();
    private final HashMap<SkinKey, List<Attachment>> skinPartMap = new HashMap<>();

    public SpineCodeLoadBean(Skeleton skeleton, AnimationState animationState) {
        this.skeleton = skeleton;
        this.animationState = animationState;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public AnimationState getAnimationState() {
        return animationState;
    }

    public List<SkinKey> getSkinKeys() {
        return skinKeys;
    }

    public HashMap<SkinKey, List<Attachment>> getSkinPartMap() {
        return skinPartMap;
    }
}
