package com.quavivik.browser.model;

/**
 * Payload of a mini program share. It is a share payload (ShareInfo) whose miniProgram_UserName and
 * miniProgram_Path keys name the mini program to open; it adds no fields of its own.
 */
public class ShareMiniProgramInfo extends ShareInfo
{
}
