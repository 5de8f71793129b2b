package com.caldalor.framework.image.idcardcapture;

/**
 * 身份证拍摄的面: 人像面, 国徽面, 手持身份证.
 */
public enum IdCardSide {
    AVATAR,
    NATIONAL_EMBLEM,
    HANDHELD_ID_CARD
}
