// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.WalkingRouteLine (no registry serves
// the SDK): a walking route made of steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(RouteNode starting, RouteNode terminal, List<WalkingStep> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
        for (WalkingStep step : steps) {
            distance += step.getDistance();
            duration += step.getDuration();
        }
    }

    public static class WalkingStep extends RouteStep {
        private final RouteNode entrance;
        private final RouteNode exit;
        private final String instructions;

        WalkingStep(RouteNode entrance, RouteNode exit, List<LatLng> wayPoints, int distance,
                int duration, String instructions) {
            this.entrance = entrance;
            this.exit = exit;
            this.wayPoints = wayPoints;
            this.distance = distance;
            this.duration = duration;
            this.instructions = instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
