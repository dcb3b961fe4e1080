#!/bin/sh
# Stand-in for the remote server that Updater and Checker reach: on this machine, run as root,
# sshd on 127.0.0.1:22 for user gems, and MariaDB holding database gems. Running it twice does no harm.
set -e
cd "$(dirname "$0")/.."
if [ ! -x /usr/sbin/sshd ] || [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y openssh-server mariadb-server
fi
id gems >/dev/null 2>&1 || useradd gems
echo 'gems:PASSWORD_PLACEHOLDER' | chpasswd
mkdir -p /run/sshd
ssh-keygen -A
pgrep -x sshd >/dev/null || /usr/sbin/sshd -o ListenAddress=127.0.0.1 -p 22
if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
    until mysqladmin ping >/dev/null 2>&1; do sleep 1; done
fi
# The tunnel reaches MariaDB over TCP from 127.0.0.1, matched by address (skip-name-resolve is set here).
mysql -e "CREATE DATABASE IF NOT EXISTS gems;
CREATE USER IF NOT EXISTS 'gems'@'127.0.0.1' IDENTIFIED BY 'DB_PASSWORD_PLACEHOLDER';
GRANT ALL ON gems.* TO 'gems'@'127.0.0.1';"
mysql gems < schema.sql
