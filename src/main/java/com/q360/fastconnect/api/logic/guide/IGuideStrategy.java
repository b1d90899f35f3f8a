/*
 * Contract for producing a device's connect-guide, more-help and more-solution page URLs.
 */
package com.q360.fastconnect.api.logic.guide;

import androidx.annotation.Keep;

import com.q360.common.module.api.SupportMode;

@Keep
public interface IGuideStrategy {
     String generateGuideUrl();
     String generateMoreHelpUrl(SupportMode smode);
     String generateMoreSolutionUrl();
}
