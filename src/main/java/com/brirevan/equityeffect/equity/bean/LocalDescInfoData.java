/*
 * Holds a set of local animations together with a name, a count, description text and a version.
 * Each AnimationsEntity stores one animation's local path, code, three name variants, type, type
 * description and prerogative id, and can combine an entity with a ResourceNetResponse into a
 * DbEnterAnimationData record.
 */
package com.brirevan.equityeffect.equity.bean;

import com.brirevan.common.data.bean.DbEnterAnimationData;

import java.util.List;

public class LocalDescInfoData {

    /**
     * Each entry is an instance of the inner AnimationsEntity class.
     */
    private List<AnimationsEntity> animations;
    private String name;
    private int count;
    private String descriptionText;
    private int version;


    public void setAnimations(List<AnimationsEntity> animations) {
        this.animations = animations;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<AnimationsEntity> getAnimations() {
        return animations;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * LocalDescInfoData and can only be created through one.
     */
    public class AnimationsEntity{

        private String localAnimationPath;

        private String animationCode;

        private String animationName;

        private String animationNameEn;

        private String animationNameHK;

        private int animationType;

        private String animationTypeDesc;

        private int prerogativeId;

        public void setLocalAnimationPath(String localAnimationPath) {
            this.localAnimationPath = localAnimationPath;
        }

        public void setAnimationName(String animationName) {
            this.animationName = animationName;
        }

        public void setAnimationTypeDesc(String animationTypeDesc) {
            this.animationTypeDesc = animationTypeDesc;
        }

        public void setPrerogativeId(int prerogativeId) {
            this.prerogativeId = prerogativeId;
        }

        public void setAnimationCode(String animationCode) {
            this.animationCode = animationCode;
        }

        public void setAnimationType(int animationType) {
            this.animationType = animationType;
        }

        public String getLocalAnimationPath() {
            return localAnimationPath;
        }

        public String getAnimationName() {
            return animationName;
        }

        public String getAnimationNameEn() {
            return animationNameEn;
        }

        public void setAnimationNameEn(String animationNameEn) {
            this.animationNameEn = animationNameEn;
        }

        public String getAnimationNameHK() {
            return animationNameHK;
        }

        public void setAnimationNameHK(String animationNameHK) {
            this.animationNameHK = animationNameHK;
        }

        public String getAnimationTypeDesc() {
            return animationTypeDesc;
        }

        public int getPrerogativeId() {
            return prerogativeId;
        }

        public String getAnimationCode() {
            return animationCode;
        }

        public int getAnimationType() {
            return animationType;
        }


        /**
         * Reads every animation field from the animationEntity argument rather than from this
         * instance, and takes the dynamic name, URL and version from resourceNetResponse; neither
         * argument is null-checked, so a null one throws NullPointerException.
         */
        public DbEnterAnimationData convertToDbEnterAnimation(AnimationsEntity animationEntity, ResourceNetResponse resourceNetResponse) {
            DbEnterAnimationData dbEnterAnimation = new DbEnterAnimationData();
            dbEnterAnimation.setLocalAnimationPath(animationEntity.getLocalAnimationPath());
            dbEnterAnimation.setAnimationCode(animationEntity.getAnimationCode());
            dbEnterAnimation.setAnimationName(animationEntity.getAnimationName());
            dbEnterAnimation.setAnimationNameEn(animationEntity.getAnimationNameEn());
            dbEnterAnimation.setAnimationNameHK(animationEntity.getAnimationNameHK());
            dbEnterAnimation.setAnimationType(animationEntity.getAnimationType());
            dbEnterAnimation.setAnimationTypeDesc(animationEntity.getAnimationTypeDesc());
            dbEnterAnimation.setPrerogativeId(animationEntity.getPrerogativeId());

            // These three values come only from the network response, not from the entity.
            dbEnterAnimation.setNetDynamicName(resourceNetResponse.getDynamicName());
            dbEnterAnimation.setNetDynamicUrl(resourceNetResponse.getDynamicUrl());
            dbEnterAnimation.setNetDynamicVersion(resourceNetResponse.getDynamicVersion());

            return dbEnterAnimation;
        }
    }

}
