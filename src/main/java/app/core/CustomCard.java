package app.core;

import com.tmall.wireless.tangram.structure.card.LinearCard;

/**
 * The discover home's own card (DiscoveryConstants.CUSTOM_CARD_TYPE): its cells one under another.
 */
public class CustomCard extends LinearCard {
}
