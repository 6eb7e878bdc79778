package com.qualavel.yccitizen.bean;

/**
 * An office of a service floor region (see ServiceFloorRegionBean).
 */
public class ServiceFloorRegionOffciceBean {
}
