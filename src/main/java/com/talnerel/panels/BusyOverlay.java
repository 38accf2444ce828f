/*
 * Animates a ring of twelve spokes with a Swing timer that advances a step every 80 ms and
 * repaints; painting draws only while the timer runs.
 */
package com.talnerel.panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A turning ring drawn over a panel while it is busy; nothing while it is not.
 */
public class BusyOverlay extends JComponent {

    private int step;
    private final Timer timer = new Timer(80, e -> {
        step = (step + 1) % 12;
        repaint();
    });

    public void start() {
        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        if (!timer.isRunning()) {
            return;
        }
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.translate(getWidth() / 2, getHeight() / 2);
        for (int i = 0; i < 12; i++) {
            // The spoke at the step is faintest (alpha 40), the one before it darkest (40 + 215 *
            // 11 / 12 = 237), so the dark end appears to turn.
            g.setColor(new Color(80, 80, 80, 40 + 215 * ((i + 12 - step) % 12) / 12));
            g.fillOval(-4, -30, 8, 12);
            // Twelve turns of π/6 make one full circle.
            g.rotate(Math.PI / 6);
        }
        g.dispose();
    }
}
