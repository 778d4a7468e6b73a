/*
 * Declares nothing of its own on top of SuperKBP; only its type differs.
 */
package com.rentara.ikcareapplication.kbp;

public class GetAnswerVoiceKBP extends SuperKBP {
}
