/*
 * Spine render fragment that draws one character, taken from either a SuitVirtualBean or a
 * DynamicsVirtualSelfBean, at a given position and scale. Callers create it with getInstance and
 * then pass a bean and placement through one of the init overloads, before the base fragment asks
 * for buildRenderFragment. That override uses the suit bean when one is set and the self bean
 * otherwise. It turns the chosen bean into a single NeedRenderEntity whose atlas and skeleton
 * paths join a custom-type directory with resource names. The self path adds dress attachments,
 * while the suit path sets a default skin name.
 */
package com.brirevan.emoji.module.dynamicvisual.view;

import com.brirevan.game.engine.bean.NeedRenderEntity;
import com.brirevan.game.engine.bean.SlotAttachmentBean;
import com.brirevan.game.engine.container.BasicSpineRenderConfig;
import com.brirevan.game.engine.container.SpineRenderFragment;
import com.brirevan.game.engine.render.BaseSpineAdapter;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;
import com.brirevan.virtualselfapi.bean.ResourceAttachmentBean;
import com.brirevan.virtualselfapi.bean.SuitVirtualBean;
import com.brirevan.virtualselfapi.utils.CharacterDataConvertUtil;
import com.brirevan.virtualselfapi.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicVisualRenderFragment extends SpineRenderFragment implements BaseSpineAdapter.LoadDataListener {

    private int showX;
    private int showY;
    private float scale;
    private DynamicsVirtualSelfBean dynamicsVirtualSelfBean;
    private SuitVirtualBean suitVirtualBean;

    public static DynamicVisualRenderFragment getInstance() {
        return new DynamicVisualRenderFragment();
    }

    /**
     * Setting a self bean does not clear suitVirtualBean, so if the suit overload was called
     * earlier on this instance, the suit still wins in buildRenderFragment.
     */
    public void init(DynamicsVirtualSelfBean dynamicsVirtualSelfBean, int showX, int showY, float scale) {
        this.setDynamicsVirtualSelfBean(dynamicsVirtualSelfBean);
        this.setShowX(showX);
        this.setShowY(showY);
        this.setScale(scale);
    }

    /**
     * Overload for suit characters; a suit bean set here takes priority over any self bean.
     */
    public void init(SuitVirtualBean suitVirtualBean, int showX, int showY, float scale){
        this.setSuitVirtualBean(suitVirtualBean);
        this.setShowX(showX);
        this.setShowY(showY);
        this.setScale(scale);
    }

    public void setSuitVirtualBean(SuitVirtualBean suitVirtualBean) {
        this.suitVirtualBean = suitVirtualBean;
    }

    @Override
    public BasicSpineRenderConfig buildRenderFragment(BasicSpineRenderConfig mBasicSpineRenderConfig) {
        // The list is built once here and returned as is by the anonymous adapter's initRender,
        // which captures it; that capture is why it is final.
        final List<NeedRenderEntity> finalNeedRenderEntities;
        if (suitVirtualBean != null) {
            finalNeedRenderEntities = buildSuitCharacterEntities();
        } else {
            finalNeedRenderEntities = buildSelfCharacterEntities();
        }
        mBasicSpineRenderConfig.setSpineAdapter(new BaseSpineAdapter() {
            @Override
            public List<NeedRenderEntity> initRender() {
                return finalNeedRenderEntities;
            }
        });
        mBasicSpineRenderConfig.setUseAccelerometer(false);
        mBasicSpineRenderConfig.setTransparent(true);
        return mBasicSpineRenderConfig;
    }

    public DynamicsVirtualSelfBean getDynamicsVirtualSelfBean() {
        return dynamicsVirtualSelfBean;
    }

    public void setDynamicsVirtualSelfBean(DynamicsVirtualSelfBean dynamicsVirtualSelfBean) {
        this.dynamicsVirtualSelfBean = dynamicsVirtualSelfBean;
    }

    public int getShowX() {
        return showX;
    }

    public void setShowX(int showX) {
        this.showX = showX;
    }

    public int getShowY() {
        return showY;
    }

    public void setShowY(int showY) {
        this.showY = showY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 构建用户角色
     */
    private List<NeedRenderEntity> buildSelfCharacterEntities() {
        // Without a bean, an empty entity list goes to the adapter instead of a null.
        if (dynamicsVirtualSelfBean == null) {
            return new ArrayList<>();
        }
        List<NeedRenderEntity> entities = new ArrayList<>();
        // Plain concatenation with no separator added: if the directory resolved to "d/" and the
        // atlas name were "a.atlas", atlasPath would be "d/a.atlas". The skeleton path uses the
        // same directory.
        String atlasPath = FileUtils.getCharacterDynamicResourcePath(dynamicsVirtualSelfBean.
                getCustomType()) + dynamicsVirtualSelfBean.getAtlasResourceName();
        String skeletonPath = FileUtils.getCharacterDynamicResourcePath(dynamicsVirtualSelfBean.
                getCustomType()) + dynamicsVirtualSelfBean.getSkeletonResourceName();
        NeedRenderEntity selfRenderEntity = new NeedRenderEntity(atlasPath, skeletonPath, showX, showY, scale);
        // Each dress list is converted separately and appended in a fixed order: head, upper body,
        // lower body, then shoes. The merged list becomes the entity's default attachments.
        List<SlotAttachmentBean> selfDefaultAttachments = new ArrayList<>();
        List<ResourceAttachmentBean> headDressList = dynamicsVirtualSelfBean.getHeadDress();
        List<ResourceAttachmentBean> upperBodyList = dynamicsVirtualSelfBean.getUpperBodyDress();
        List<ResourceAttachmentBean> lowerBodyList = dynamicsVirtualSelfBean.getLowerBodyDress();
        List<ResourceAttachmentBean> shoesList = dynamicsVirtualSelfBean.getShoesDress();
        selfDefaultAttachments.addAll(CharacterDataConvertUtil.convertSlotAttachment(headDressList));
        selfDefaultAttachments.addAll(CharacterDataConvertUtil.convertSlotAttachment(upperBodyList));
        selfDefaultAttachments.addAll(CharacterDataConvertUtil.convertSlotAttachment(lowerBodyList));
        selfDefaultAttachments.addAll(CharacterDataConvertUtil.convertSlotAttachment(shoesList));
        selfRenderEntity.setDefaultAttachments(selfDefaultAttachments);
        entities.add(selfRenderEntity);
        return entities;
    }


    /**
     * 构建套装IP
     */
    private List<NeedRenderEntity> buildSuitCharacterEntities() {
        // Same empty-list guard as the self path, even though buildRenderFragment only calls this
        // when the bean is set.
        if (suitVirtualBean == null) {
            return new ArrayList<>();
        }
        List<NeedRenderEntity> entities = new ArrayList<>();
        String atlasPath = FileUtils.getCharacterDynamicResourcePath(suitVirtualBean.getCustomType()) +
                suitVirtualBean.getAtlasResourceName();
        String skeletonPath = FileUtils.getCharacterDynamicResourcePath(suitVirtualBean.getCustomType()) +
                suitVirtualBean.getSkeletonResourceName();
        NeedRenderEntity selfRenderEntity = new NeedRenderEntity(atlasPath, skeletonPath, showX, showY, scale);
        // Unlike the self path, no slot attachments are set here; the whole look comes from the
        // default skin named by the suit's custom-set resource.
        selfRenderEntity.setDefaultSkinName(suitVirtualBean.getCustomSetResourceName());
        entities.add(selfRenderEntity);
        return entities;
    }
}
