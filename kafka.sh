#!/usr/bin/env bash
# A local Kafka for the example, from the Maven dependencies of the build (test scope).
#   ./kafka.sh broker          starts a single KRaft node on 127.0.0.1:9092 in the foreground,
#                              its log dir formatted afresh under target/
#   ./kafka.sh produce TOPIC   sends each line typed on standard input to TOPIC
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
	-Dmdep.outputFile=target/kafka.classpath
cp=$(cat target/kafka.classpath)

case "${1:-}" in
broker)
	rm -rf target/kafka-logs
	cat > target/server.properties <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:9093
listeners=PLAINTEXT://127.0.0.1:9092,CONTROLLER://127.0.0.1:9093
advertised.listeners=PLAINTEXT://127.0.0.1:9092
controller.listener.names=CONTROLLER
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
log.dirs=target/kafka-logs
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
share.coordinator.state.topic.replication.factor=1
share.coordinator.state.topic.min.isr=1
PROPS
	java -cp "$cp" kafka.tools.StorageTool format -t "$(java -cp "$cp" kafka.tools.StorageTool random-uuid)" \
		-c target/server.properties
	echo "Kafka broker starting on 127.0.0.1:9092 (Ctrl-C stops it)"
	exec java -cp "$cp" kafka.Kafka target/server.properties ;;
produce)
	exec java -cp "$cp" org.apache.kafka.tools.ConsoleProducer --bootstrap-server 127.0.0.1:9092 --topic "$2" ;;
*)
	echo "usage: $0 broker | produce TOPIC" >&2
	exit 2 ;;
esac
