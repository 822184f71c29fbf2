package com.brirevan.game.engine.render;

import android.util.Log;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.Attachment;
import com.brirevan.game.engine.bean.NeedRenderEntity;
import com.brirevan.game.engine.bean.SkinKey;
import com.brirevan.game.engine.bean.SlotAttachmentBean;
import com.brirevan.game.engine.bean.SpineCodeLoadBean;
import com.brirevan.game.engine.support.SkeletonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Spine 渲染适配器：加载 initRender() 给出的角色（图集、骨骼、默认皮肤或贴片），逐帧播放动画并绘制，
 * 加载结果、点击和动画开始/结束通过监听器回调。运行在 libGDX 的渲染线程。
 */
public abstract class BaseSpineAdapter extends ApplicationAdapter {

    private static final String logTag = BaseSpineAdapter.class.getSimpleName();

    /**
     * 资源文件不存在或无法读取
     */
    public static final int ERROR_RESOURCE_INVALID = 1;

    /**
     * 默认皮肤或贴片在资源中找不到
     */
    public static final int ERROR_DRESS_NOT_FOUND = 2;

    private final List<SpineCodeLoadBean> loadBeans = new ArrayList<>();
    private final List<TextureAtlas> atlases = new ArrayList<>();

    private OrthographicCamera camera;
    private PolygonSpriteBatch batch;
    private SkeletonRenderer renderer;
    private boolean transparent;

    private LoadDataListener loadDataListener;
    private OnClickListener onClickListener;
    private AnimationStateListener animationStateListener;

    /**
     * 需要渲染的角色
     */
    public abstract List<NeedRenderEntity> initRender();

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setAnimationStateListener(AnimationStateListener animationStateListener) {
        this.animationStateListener = animationStateListener;
    }

    public List<SpineCodeLoadBean> getLoadBeans() {
        return loadBeans;
    }

    @Override
    public void create() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch = new PolygonSpriteBatch();
        renderer = new SkeletonRenderer();
        Gdx.input.setInputProcessor(new InputAdapter() {
            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
                return true;
            }
        });
        List<NeedRenderEntity> entities = initRender();
        if (entities == null) {
            return;
        }
        for (NeedRenderEntity entity : entities) {
            SpineCodeLoadBean bean = load(entity);
            if (bean == null) {
                continue;
            }
            loadBeans.add(bean);
            if (loadDataListener != null) {
                loadDataListener.onLoadDataFinish(bean);
            }
        }
    }

    private SpineCodeLoadBean load(NeedRenderEntity entity) {
        FileHandle atlasFile = Gdx.files.absolute(entity.getAtlasPath());
        FileHandle skeletonFile = Gdx.files.absolute(entity.getSkeletonPath());
        if (!atlasFile.exists() || !skeletonFile.exists()) {
            loadError(ERROR_RESOURCE_INVALID, "resource not exist atlas:" + entity.getAtlasPath()
                    + " skeleton:" + entity.getSkeletonPath());
            return null;
        }
        SkeletonData skeletonData;
        try {
            TextureAtlas atlas = new TextureAtlas(atlasFile);
            atlases.add(atlas);
            if ("json".equalsIgnoreCase(skeletonFile.extension())) {
                SkeletonJson json = new SkeletonJson(atlas);
                json.setScale(entity.getScale());
                skeletonData = json.readSkeletonData(skeletonFile);
            } else {
                SkeletonBinary binary = new SkeletonBinary(atlas);
                binary.setScale(entity.getScale());
                skeletonData = binary.readSkeletonData(skeletonFile);
            }
        } catch (Exception e) {
            Log.w(logTag, "load spine resource fail", e);
            loadError(ERROR_RESOURCE_INVALID, "load resource fail: " + e.getMessage());
            return null;
        }
        Skeleton skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(entity.getX(), entity.getY());
        AnimationState animationState = new AnimationState(new AnimationStateData(skeletonData));
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(AnimationState.TrackEntry entry) {
                if (animationStateListener != null) {
                    animationStateListener.onAnimationStart();
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (!entry.getLoop() && animationStateListener != null) {
                    animationStateListener.onAnimationEnd();
                }
            }
        });
        SpineCodeLoadBean bean = new SpineCodeLoadBean(skeleton, animationState);
        for (Skin skin : skeletonData.getSkins()) {
            for (Skin.SkinEntry skinEntry : skin.getAttachments()) {
                SkinKey key = new SkinKey(skin.getName(), skinEntry.getSlotIndex(), skinEntry.getName());
                List<Attachment> attachments = bean.getSkinPartMap().get(key);
                if (attachments == null) {
                    attachments = new ArrayList<>();
                    bean.getSkinPartMap().put(key, attachments);
                    bean.getSkinKeys().add(key);
                }
                attachments.add(skinEntry.getAttachment());
            }
        }
        if (entity.getDefaultSkinName() != null) {
            Skin skin = SkeletonHelper.findSkin(skeleton, entity.getDefaultSkinName());
            if (skin == null) {
                loadError(ERROR_DRESS_NOT_FOUND, "skin not found: " + entity.getDefaultSkinName());
                return null;
            }
            skeleton.setSkin(skin);
        }
        skeleton.setSlotsToSetupPose();
        for (SlotAttachmentBean slotAttachment : entity.getDefaultAttachments()) {
            Attachment attachment = slotAttachment.getAttachment();
            if (attachment == null) {
                SlotAttachmentBean found = SkeletonHelper.findSlotAttachment(bean,
                        slotAttachment.getSuitName(), slotAttachment.getName());
                attachment = found == null ? null : found.getAttachment();
            }
            if (attachment == null || slotAttachment.getSlotIndex() < 0
                    || slotAttachment.getSlotIndex() >= skeleton.getSlots().size) {
                loadError(ERROR_DRESS_NOT_FOUND, "attachment not found: " + slotAttachment);
                return null;
            }
            skeleton.getSlots().get(slotAttachment.getSlotIndex()).setAttachment(attachment);
        }
        skeleton.updateWorldTransform();
        return bean;
    }

    private void loadError(int type, String msg) {
        Log.w(logTag, "loadError type:" + type + " msg:" + msg);
        if (loadDataListener != null) {
            loadDataListener.onLoadDataError(type, msg);
        }
    }

    @Override
    public void resize(int width, int height) {
        if (camera != null) {
            camera.setToOrtho(false, width, height);
        }
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, transparent ? 0 : 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (loadBeans.isEmpty()) {
            return;
        }
        float delta = Gdx.graphics.getDeltaTime();
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        for (SpineCodeLoadBean bean : loadBeans) {
            bean.getAnimationState().update(delta);
            bean.getAnimationState().apply(bean.getSkeleton());
            bean.getSkeleton().updateWorldTransform();
            renderer.draw(batch, bean.getSkeleton());
        }
        batch.end();
    }

    @Override
    public void dispose() {
        loadBeans.clear();
        for (TextureAtlas atlas : atlases) {
            atlas.dispose();
        }
        atlases.clear();
        if (batch != null) {
            batch.dispose();
        }
        if (loadDataListener != null) {
            loadDataListener.onLoadDataDestroy();
        }
    }

    /**
     * 角色加载结果回调
     */
    public interface LoadDataListener {
        void onLoadDataFinish(SpineCodeLoadBean spineCodeLoadBean);

        void onLoadDataDestroy();

        void onLoadDataError(int type, String msg);
    }

    /**
     * 点击渲染区域
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * 动画开始、结束（非循环动画播放完成）
     */
    public interface AnimationStateListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
