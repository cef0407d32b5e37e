package com.quavivik.hsinterface.qr.model;

import java.io.Serializable;

public class QRBarcodeFormat implements Serializable {
}
